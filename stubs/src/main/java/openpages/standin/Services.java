/* Stand-in for OpenPages: the API services of one session, over the in-memory repository. */
package openpages.standin;

import com.ibm.openpages.api.configuration.IProfile;
import com.ibm.openpages.api.metadata.ITypeDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.GRCObjectFilter;
import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IncludeAssociations;
import com.ibm.openpages.api.security.IGroup;
import com.ibm.openpages.api.security.IUser;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.IMetaDataService;
import com.ibm.openpages.api.service.IResourceFactory;
import com.ibm.openpages.api.service.IResourceService;
import com.ibm.openpages.api.service.ISecurityService;
import com.ibm.openpages.api.service.IServiceFactory;
import com.openpages.sdk.OpenpagesSession;

import java.util.List;

public class Services implements IServiceFactory, IConfigurationService, IMetaDataService, IResourceService, IResourceFactory,
        ISecurityService {
    private final OpenpagesSession session;

    public Services(OpenpagesSession session) {
        this.session = session;
    }

    @Override public IConfigurationService createConfigurationService() { return this; }
    @Override public IMetaDataService createMetaDataService() { return this; }
    @Override public IResourceService createResourceService() { return this; }
    @Override public ISecurityService createSecurityService() { return this; }

    @Override
    public IProfile getPreferredProfile() {
        // Every session gets the same fixed profile named Default in this stub. OpenPages gives
        // the preferred profile of the signed-in user.
        return () -> "Default";
    }

    @Override
    public Object getCurrentReportingPeriod() {
        return null;
    }

    @Override
    public ITypeDefinition getType(String name) {
        return Repository.get().getType(name);
    }

    @Override
    public IGRCObject getGRCObject(Id id) {
        return Repository.get().getGRCObject(id, IncludeAssociations.NONE);
    }

    @Override
    public IGRCObject getGRCObject(Id id, GRCObjectFilter filter) {
        return Repository.get().getGRCObject(id, filter.getAssociationFilter().getIncludeAssociations());
    }

    @Override
    public IResourceFactory getResourceFactory() {
        return this;
    }

    @Override
    public IGRCObject createGRCObject(String name, ITypeDefinition type) {
        GRCObject object = new GRCObject(null, (TypeDef) type, null, false);
        object.setName(name);
        return object;
    }

    @Override
    public IGRCObject createAutoNamedGRCObject(ITypeDefinition type) {
        return new GRCObject(null, (TypeDef) type, null, true);
    }

    @Override
    public IGRCObject saveResource(IGRCObject object) {
        return Repository.get().save((GRCObject) object);
    }

    @Override
    public void associate(Id id, List<Id> parentIds, List<Id> childIds) {
        Repository.get().associate(id, parentIds, childIds);
    }

    @Override
    public void dissociate(Id id, List<Id> parentIds, List<Id> childIds) {
        Repository.get().dissociate(id, parentIds, childIds);
    }

    @Override
    public IUser getCurrentUser() {
        return ((SessionImpl) session).getUser();
    }

    @Override
    public IUser getUser(String name) {
        return Repository.get().getUser(name);
    }

    @Override
    public IGroup getGroup(String name) {
        return Repository.get().getGroup(name);
    }
}
