package openpages.solutions.rcm.util.query;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.query.IResultSetRow;
import com.ibm.openpages.api.resource.IField;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Abstract OpenPages Repository query listener which is serving as a base class for the implementation of a query that
 * creates a POJO based list.
 * 
 */
public abstract class AbstractQueryResultListListener<T> implements IQueryResultListener {

    /**
     * Each keyword carries its surrounding spaces, so the setters can prepend it to a clause
     * without adding spacing.
     */
    protected static final String FROM = " FROM ";
    protected static final String GROUPBY = " GROUP BY ";
    protected static final String ORDERBY = " ORDER BY ";
    protected static final String WHERE = " WHERE ";

    private Boolean caseInsensitive;

    private Boolean honorPrimary;
    /** Tells the execution to only return a specific number of records */
    private Integer maxResults;
    protected String objecttype;

    /*
     * Standard Fields that must be set if you don't want to override the getQuery( ) method - otherwise they will be
     * ignored
     */
    protected String              select;

    protected String              from;
    protected List<String>        fields = new LinkedList<String>();
    protected String              where;
    protected String              orderby;
    protected String              groupby;

    /* Result list - which will be memorized */
    protected List<T> list;

    /** Constructor for sub classes; a null list is replaced by a new empty list */
    AbstractQueryResultListListener(List<T> list, String select, String objecttype) {
        if (list != null) {
            // The passed list is used directly, so results are added to the caller's list.
            this.list = list;
        } else {
            this.list = new LinkedList<T>();
        }
        this.select = select;
        this.objecttype = objecttype;
    }

    @Override
    public Boolean getCaseInsensitive() {
        return caseInsensitive;
    }

    /**
     * Returns the Honor Primary setting, or null if it has not been set
     * 
     * @return Boolean
     */

    @Override
    public Boolean getHonorPrimary() {
        return honorPrimary;
    }

    /**
     * The maximum number of entries to return, or null if it has not been set
     * 
     * @return Integer
     * */
    @Override
    public Integer getMaxResults() {
        return maxResults;
    }

    /**
     * The Query statement that will be used to perform the search / the query within the repository
     * 
     * @return String
     */
    @Override
    public String getQuery() {
        // Clause order is select, extra fields, from, where, group by, order by; select and from
        // must be set or the null check fails.
        StringBuilder sb = new StringBuilder();

        /* Checks for the required fields to construct the correct syntax */
        Check.checkNotNull(select, "No Select statement defined for Query");
        Check.checkNotNull(from, "No From statement defined for Query");

        /* Start Construction of Statement */

        /* Select, From, Where, Group By, Order By */
        sb.append(select);
        /* add required fields of sub classes */
        if (fields != null) {
            for (String field : fields) {

                StringBuilder fieldString = new StringBuilder("[");
                fieldString.append(objecttype);
                fieldString.append("].[");
                fieldString.append(field);
                fieldString.append("]");
                // A field is appended only when its bracketed form does not already appear in the
                // select text, so the same column is not selected twice. This is a plain substring
                // test.
                if (!select.contains(fieldString.toString())) {
                    sb.append(",");
                    sb.append(fieldString);
                }
            }
        }

        sb.append(" ");
        sb.append(from);
        sb.append(where != null ? " " + where : "");
        sb.append(groupby != null ? " " + groupby : "");
        sb.append(orderby != null ? " " + orderby : "");

        return sb.toString();
    }

    /** Return the complete list of items that have been processed. */
    public List<T> getResultList() {
        return list;
    }

    /**
     * Skips the first skipcount columns and keys the rest by field name in column order; a
     * repeated name keeps the last field with that name.
     */
    protected Map<String,IField> processGenericFields(IResultSetRow row, int skipcount) {
        Map<String, IField> ff = new LinkedHashMap<String,IField>();

        int index = 0;
        for (IField field : row) {
            if (index >= skipcount) {
                ff.put(field.getName(), field);
            } 
            index++;
        }

        return ff;
    }

    /**
     * Once set, these flags can no longer go back to null, so the query always applies them.
     */
    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * Set the From part of the query
     * 
     * @param from
     */
    public void setFrom(String from) {
        // The clause is stored with its keyword prepended, so pass it without FROM; the other
        // setters below follow the same rule.
        this.from = FROM + from;
    }

    /**
     * Sets the GROUP BY part of the query
     * 
     * @param groupby
     */
    public void setGroupBy(String groupby) {
        this.groupby = GROUPBY + groupby;
    }

    public void setHonorPrimary(boolean honorPrimary) {
        this.honorPrimary = honorPrimary;
    }

    /**
     * Passing null removes the limit again.
     */
    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    /**
     * Sets the Order BY part of the query
     * 
     * @param orderby
     */
    public void setOrderBy(String orderby) {
        this.orderby = ORDERBY + orderby;
    }

    /**
     * Set the Where part of the query
     * 
     * @param where
     *            Constraint columns and values to locate (excludes the term WHERE)
     **/
    public void setWhere(String where) {
        this.where = WHERE + where;
    }

}
