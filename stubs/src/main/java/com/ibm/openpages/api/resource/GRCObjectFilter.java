/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.resource;

/** Which associations getGRCObject fills in. */
public class GRCObjectFilter {
    public static class AssociationFilter {
        private IncludeAssociations includeAssociations = IncludeAssociations.NONE;

        public IncludeAssociations getIncludeAssociations() {
            return includeAssociations;
        }

        public void setIncludeAssociations(IncludeAssociations includeAssociations) {
            this.includeAssociations = includeAssociations;
        }
    }

    private final AssociationFilter associationFilter = new AssociationFilter();

    /** @param reportingPeriod the reporting period; null is the current one, the only one here */
    public GRCObjectFilter(Object reportingPeriod) {
    }

    public AssociationFilter getAssociationFilter() {
        return associationFilter;
    }
}
