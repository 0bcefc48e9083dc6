package openpages.solutions.rcm.util.query;

import com.ibm.openpages.api.Context;
import com.ibm.openpages.api.OpenPagesException;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.query.IPage;
import com.ibm.openpages.api.query.IQuery;
import com.ibm.openpages.api.query.IResultSetRow;
import com.ibm.openpages.api.query.ITabularResultSet;
import com.ibm.openpages.api.service.IServiceFactory;
import com.ibm.openpages.api.service.ServiceFactory;
import com.ibm.openpages.api.service.local.query.QueryServiceImpl;
import com.openpages.sdk.OpenpagesSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import openpages.solutions.rcm.business.api.FilterCriteria;
import openpages.solutions.rcm.business.api.ISimpleResource;
import openpages.solutions.rcm.util.RCMLogger;

import org.springframework.util.StringUtils;

/**
 * Query Manager helper class which provides a unified structure to manage the generation of query statements and their
 * result list.
 * 
 */
public abstract class AbstractQueryManager {
    /* Query Operators & Command */
    protected static final String AND = " AND ";
    protected static final String AS = " AS ";
    protected static final String ASC = " ASC";
    protected static final String CONTAINS = " CONTAINS ";
    protected static final String DESC = " DESC";
    protected static final String DESCRIPTION = "Description";
    protected static final String EQUALS = " = ";

    protected static final String IS_NOT_NULL = " IS NOT NULL ";
    protected static final String IS_NULL = " IS NULL ";

    protected static final String JOIN = " JOIN ";
    protected static final String LIKE = " LIKE ";
    protected static final String LOCATION = "Location";
    protected static final String NAME = "Name";
    private static final String NOT = "NOT";
    protected static final String NOT_EQUALS = " <> ";
    protected static final String ONCHILD = " ON CHILD";
    protected static final String ONPARENT = " ON PARENT";

    protected static final String OR = " OR ";
    protected static final String OUTER_JOIN = " OUTER JOIN ";

    /* Constant Fields */
    protected static final String FOLDER = "Location";
    protected static final String RESOURCEID = "Resource ID";

    public static class QueryFilter_Folder implements QueryFilter<ISimpleResource> {

        private final String regex;

        public QueryFilter_Folder(String folder) {
            // Matches only direct children of the folder: for "/A/B", "/A/B/C" matches, while
            // "/A/B" itself and "/A/B/C/D" do not. Pattern.quote keeps regex characters in the
            // folder name literal.
            this.regex = Pattern.quote(folder) + "\\/.[^\\/]*";
        }

        @Override
        public boolean doFilter(ISimpleResource obj) {
            String f = obj.getFolder();
            Pattern p = Pattern.compile(regex);

            Matcher m = p.matcher(f);

            if (m.matches()) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Interface for additional filters on Resources to provide a more sophisticated filter beyond AND in the where
     * clause
     * 
     * 
     * @param <T>
     */
    protected interface QueryFilter<T extends ISimpleResource> {
        public boolean doFilter(T obj);
    }

    /**
     * Converts each Id with toString, keeping the input order; no ids give an empty array.
     */
    protected static String[] convertIdArray(Id... ids) {
        List<String> list = new ArrayList<String>();
        for (Id id : ids) {
            list.add(id.toString());
        }

        return list.toArray(new String[0]);
    }

    /**
     * Only the first value is used and comparator keys are case-sensitive, e.g. CONTAINS with "ab"
     * gives " LIKE '%ab%'". A null return tells callers to drop the criterion.
     */
    private static String getComparatorString(String comparatorKey, String value) {
        if ("EQUALS".equals(comparatorKey)) {
            return EQUALS + wrapStr(value);
        } else if ("CONTAINS".equals(comparatorKey)) {
            return LIKE + wrapStr("%" + value + "%");
        } else if ("STARTS_WITH".equals(comparatorKey)) {
            return LIKE + wrapStr(value + "%");
        } else if ("ENDS_WITH".equals(comparatorKey)) {
            return LIKE + wrapStr("%" + value);
        } else {
            /* unknown comparator */
            return null;
        }

    }

    protected static String wrapStr(String str) {
        /* single quotes inside the value are doubled so they cannot end the literal */
        return "'" + (str != null ? str.replace("'", "''") : null) + "'";
    }

    protected RCMLogger                   logger = RCMLogger.getLogger(this.getClass());
    private final IServiceFactory         serviceFactory;

    private final OpenpagesSession        session;

    /**
     * The service factory is bound to this session, so every query built here runs with the same
     * session.
     */
    protected AbstractQueryManager(final OpenpagesSession session) {

        Context context = new Context();
        context.put("com.ibm.openpages.sdk.service.session", session);
        serviceFactory = ServiceFactory.getServiceFactory(context);

        /* Stores that instance reference of the current Openpages Session which is used when performing Updates */
        this.session = session;

    }

    /**
     * Builds the value statement for the where clause in a query
     * 
     * @param f
     *            The FilterCriteria with the Values of the field value and the filter type
     * @return The comparator and value part of the condition, or null for an unknown comparator
     */
    private String buildComparatorVal(FilterCriteria f) {
        /* Check the Values and the Filter Type */
        String comp_val = null;
        // Rules: no values means an IS NULL test; with a comparator only the first value counts;
        // without one all values form an IN list.
        String[] values = f.getValues();

        /*
         * if we do not have values the field is checked for null
         */
        if (values != null && values.length != 0) {
            /* The order in which these checks are performed is IMPORTANT */
            String comparator = f.getComparator();
            if (comparator != null) {
                /* comparator applied to the first value */
                comp_val = getComparatorString(comparator, values[0]);
            } else {
                comp_val = wrapINStr(values);
            }
        } else {
            comp_val = IS_NULL;

        }
        return comp_val;
    }

    /* Builds field/condition pairs for all filter criteria with a known comparator */
    private List<String[]> buildComparatorValList(List<FilterCriteria> filter, String objecttype) {

        List<String[]> list = new LinkedList<String[]>();

        for (FilterCriteria f : filter) {
            String comp_val = buildComparatorVal(f);
            if (comp_val != null) {
                // Each pair is [bracketed field, condition], which buildWhereStatement joins with
                // one space.
                list.add(new String[] { wrapObjectTypeField(objecttype, f.getField()), comp_val });
            }
        }
        return list;

    }

    /**
     * The complex query refers to filter criteria by 1-based position, e.g. "1 AND (NOT 2 OR 3)".
     * It is upper-cased first, so lower case and/or/not are accepted.
     */
    private String buildComplexQuery(String complexQuery, List<FilterCriteria> filter, String objecttype)
            throws QueryException {
        StringBuilder sb = new StringBuilder();

        String cQ = complexQuery.toUpperCase().trim();
        /* There should be only NOT,Number,Bracket Open,Bracket Close, AND, OR or Space left */
        Pattern p = Pattern.compile("(" + NOT + "\\s+(\\d+)" + "|(\\s+|\\(+)" + AND.trim() + "(\\s+|\\(+)" + "|(\\s+|\\(+)"
                + OR.trim() + "(\\s+|\\(+)" + "|\\d+|\\s+|\\(|\\))*+");
        Matcher m = p.matcher(cQ);

        if (!m.matches()) {
            /* we have unknown characters */
            throw new QueryException("Invalid logic, unknown characters");
        }

        /* Number Search */
        List<Integer> numbers = new ArrayList<Integer>();
        List<Integer> notNumbers = new ArrayList<Integer>();
        // Group 1 holds a number after NOT, group 2 a plain number; the surrounding whitespace is
        // consumed, so the split below leaves only operators and brackets.
        String regex = NOT + "\\s+(\\d+)\\s*|\\s*(\\d+)\\s*";
        p = Pattern.compile(regex);
        m = p.matcher(cQ);

        /* Maximum 1000 Lookups */
        int fallback = 1000;
        int count = 0;
        while (m.find()) {
            if (count >= fallback) {
                throw new QueryException("Invalid logic, endless loop");
            }
            count++;
            String g1 = m.group(1);
            try {
                if (g1 != null) {
                    /* We have a NOT */
                    int i = Integer.parseInt(g1) - 1;
                    if (i >= 0 && i < filter.size() && filter.get(i) != null && buildComparatorVal(filter.get(i)) != null) {
                        /* associate NOT element to primary position in filterstring */
                        notNumbers.add(i);
                        numbers.add(null);
                        continue;
                    } else {
                        /* we have an invalid index in the complexQuery - invalid filter */
                        throw new QueryException("Invalid logic, case NOT");
                    }
                }
            } catch (NumberFormatException e) {
                logger.debug("Not a valid group:", g1);
            }
            String g2 = m.group(2);
            try {
                if (g2 != null) {
                    int i = Integer.parseInt(g2) - 1;
                    if (i >= 0 && i < filter.size() && filter.get(i) != null && buildComparatorVal(filter.get(i)) != null) {

                        numbers.add(i);
                        notNumbers.add(null);
                        continue;
                    } else {
                        /* we have an invalid index in the complexQuery - invalid filter */
                        throw new QueryException("Invalid logic");
                    }

                }
            } catch (NumberFormatException e) {
                logger.debug("Not a valid group:", g2);
            }
        }

        /* check if we have at least something we can count */
        if (numbers.size() == 0 && notNumbers.size() == 0) {
            /* means that we have no search strings - so invalid filter */
            throw new QueryException("Invalid logic, no Numbers");
        }

        /* Check if Brackets can be calculated */
        /* check if we have a number of opening brackets == number of closing brackets */
        int openBracket = StringUtils.countOccurrencesOf(cQ, "(");
        int closeBracket = StringUtils.countOccurrencesOf(cQ, ")");

        if (openBracket != closeBracket) {
            /* means that we cannot calculate a working logic */
            throw new QueryException("Invalid logic, brackets not equal");
        }

        /* Check the position of AND or, OR - we should have #numbers-1 AND or OR */
        int numberCount = (numbers.size() + notNumbers.size()) / 2;

        p = Pattern.compile(AND.trim() + "|" + OR.trim());

        m = p.matcher(cQ);

        int c = 0;
        while (m.find()) {
            c++;
        }

        if (numberCount - 1 != c) {
            /* means we do not have enough conjunctions like AND or OR */
            throw new QueryException("Invalid logic, not enough conjunctions");
        }

        /* Building Query */
        String[] split = cQ.split(regex);
        // A single reference such as "1" splits into an empty array, because Java drops trailing
        // empty strings, so its condition is written on its own.
        if (cQ.length() != 0 && split.length == 0) {
            /* means only NOT or a number exists */
            sb.append(replaceComplexQueryIndex(0, filter, objecttype, numbers, notNumbers));
        } else {
            for (int i = 0; i < split.length; i++) {
                sb.append(split[i]);
                // Stops a trailing piece after the last reference, such as a closing bracket, from
                // getting a condition.
                if (i < numbers.size() && i < notNumbers.size()) {
                    sb.append(replaceComplexQueryIndex(i, filter, objecttype, numbers, notNumbers));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds the where clause of the query. There are 3 levels:
     * <ol>
     * <li>row + AND + field = value
     * <li>if row exists + AND + (homogenous list of statements)
     * <li>if complex query exists + AND + (complexquery statements)
     * </ol>
     * 
     * For the 3rd level a few levels are done, some of them might be skipped if markers are not set
     * <ul>
     * <li>generate statements and map them to
     * <li>verify NOT, number and AND/OR
     * <li>check if brackets are equal
     * <li>handle each entry in the where clause
     * </ul>
     * 
     * @param where
     *            The statement that should be added when having a 2nd level clause
     * @param filter
     *            The FilterCriteria List
     * @param complexQuery
     *            The logic above the FilterCriteria List
     * @param objecttype
     *            The name of the objecttype
     * @return The Where clause to select the data from the database
     * @throws QueryException
     *             if not matching pattern, unknown numbers, wrong boolean expressions or not sufficient brackets
     */
    protected String buildWhereStatement(String where, List<FilterCriteria> filter, String complexQuery,
            String objecttype) throws QueryException {

        StringBuilder sb = new StringBuilder();
        if (where != null && where.trim().length() != 0) {
            sb.append(where);
        }

        List<String[]> list = buildComparatorValList(filter, objecttype);
        if (complexQuery != null) {
            // The complex expression is bracketed when text already precedes it, so its ORs cannot
            // bind to the preceding AND.
            boolean brackedOpened = false;
            if (sb.length() != 0) {
                sb.append(AND);
                sb.append("(");

                brackedOpened = true;
            }

            sb.append(buildComplexQuery(complexQuery, filter, objecttype));

            if (brackedOpened) {
                sb.append(")");
            }

        } else {

            // Without a complex query, all known-comparator conditions are joined with AND in
            // filter order.
            for (String[] f : list) {
                /* if we have a length it means WHERE already exists */
                if (sb.length() != 0) {
                    sb.append(AND);
                }
                sb.append(f[0] + " " + f[1]);
            }
        }
        return sb.toString();
    }

    protected String getOnChild(String objectType) {
        return ONCHILD + "([" + objectType + "])";
    }

    /**
     * Produces e.g. " ON CHILD([SOXControl], 2)"; the parent variants have the same form.
     */
    protected String getOnChildWithLevel(String objectType, int level) {
        return ONCHILD + "([" + objectType + "], " + level + ")";
    }

    protected String getOnParent(String objectType) {
        return ONPARENT + "([" + objectType + "])";
    }

    protected String getOnParentWithLevel(String objectType, int level) {
        return ONPARENT + "([" + objectType + "], " + level + ")";
    }

    protected OpenpagesSession getSession() {
        return session;
    }

    /**
     * Only the settings the listener returns as non-null are applied to the query; the rest keep
     * the query defaults.
     */
    protected void query(String queryString, IQueryResultListener listener) throws QueryException {

        /* start of building query and send it to the database */
        QueryServiceImpl queryService = new QueryServiceImpl(session, serviceFactory);
        IQuery query = queryService.buildQuery(queryString);
        query.setPageSize(0);

        /* check for specific query parameters */
        Boolean honorPrimary = listener.getHonorPrimary();
        if (honorPrimary != null) {
            query.setHonorPrimary(honorPrimary);
        }
        Boolean caseInsensitive = listener.getCaseInsensitive();
        if (caseInsensitive != null) {
            query.setCaseInsensitive(caseInsensitive);
        }
        Integer maxResults = listener.getMaxResults();
        if (maxResults != null) {
            query.setMaxRows(maxResults);
        }

        Date start = new Date();
        int count = 0;
        try {

            ITabularResultSet result = query.fetchRows(0);
            for (IPage page : result.getPages()) {
                // Rows reach the listener in result order, one at a time.
                for (IResultSetRow row : page) {
                    /* start processing of one row */
                    listener.process(row);

                    /* end processing of one row */
                    count++;
                }
            }

        } catch (OpenPagesException e) {
            // Any rows handled before the failure stay with the listener.
            throw new QueryException(e.getMessage(), e);
        }
        Date end = new Date();
        logger.debug("Number of rows processed [" + count + "] in " + (end.getTime() - start.getTime()) + "ms");

    }

    /**
     * For a NOT reference the condition is negated: IS NULL becomes IS NOT NULL, EQUALS becomes <>
     * with the first value, and LIKE or IN get a NOT prefix, e.g. "NOT LIKE '%ab%'".
     */
    private String replaceComplexQueryIndex(int index, List<FilterCriteria> filter, String objecttype,
            List<Integer> numbers, List<Integer> notNumbers) {
        StringBuilder sb = new StringBuilder();

        Integer numb = numbers.get(index);
        Integer notNumb = notNumbers.get(index);

        if (numb != null) {
            FilterCriteria f = filter.get(numb);
            String objField = wrapObjectTypeField(objecttype, f.getField());
            sb.append(objField);
            sb.append(" ");
            sb.append(buildComparatorVal(f));
        } else if (notNumb != null) {
            FilterCriteria f = filter.get(notNumb);
            String objField = wrapObjectTypeField(objecttype, f.getField());
            sb.append(objField);
            sb.append(" ");
            String val = buildComparatorVal(f);
            if (IS_NULL.equals(val)) {
                sb.append(IS_NOT_NULL);
            } else if ("EQUALS".equals(f.getComparator())) {
                sb.append(NOT_EQUALS);
                sb.append(wrapObj(f.getValues()[0]));
            } else {
                sb.append(NOT);
                sb.append(val);
            }
        }
        return sb.toString();
    }

    /* Utility Methods */

    protected String wrapBrackets(String str) {
        return "[" + str + "]";
    }

    protected String wrapBracketsAs(String objectType, String param) {
        return wrapBrackets(objectType) + AS + wrapBrackets(param);
    }

    /**
     * Ids are split into IN lists of at most 1000 joined by OR, e.g. 2500 ids give lists of 1000,
     * 1000 and 500; exactly 1000 stays one list. Callers combining the result with AND must
     * bracket it. A null return means the condition is left out.
     */
    protected String wrapIN(String objectField, Id[] id) {
        if (id != null && id.length > 0) {
            StringBuilder sb = new StringBuilder();
            if (id.length > 1000) {
                /* we need to provide the data in chunks of 1000 */
                List<Id> list = new ArrayList<Id>();
                for (int i = 0; i < id.length; i++) {
                    list.add(id[i]);
                    if (list.size() == 1000 || i == (id.length - 1)) {
                        /* generate String for IN - and Or in between */
                        if (sb.length() != 0) {
                            sb.append(OR);
                        }
                        sb.append(objectField);
                        sb.append(wrapList(list.toArray(new Object[0])));
                        list.clear();
                    }
                }
            } else {
                sb.append(objectField);
                sb.append(wrapList((Object[]) id));
            }
            return sb.toString();
        } else {
            /* means that we have no id's to lookup - leave where out */
            return null;
        }

    }

    protected String wrapINStr(String... str) {
        StringBuffer sb = new StringBuffer();
        sb.append(" IN (");

        boolean first = true;

        for (String s : str) {
            if (first) {
                sb.append(wrapStr(s));
                first = false;
            } else {
                sb.append(", ");
                sb.append(wrapStr(s));
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Values are inserted through toString without quotes, so this only fits numeric values such
     * as ids; wrapINStr quotes its strings.
     */
    protected String wrapList(Object... obj) {
        StringBuffer sb = new StringBuffer();
        sb.append(" IN (");

        boolean first = true;

        for (Object s : obj) {
            if (first) {
                sb.append(s.toString());
                first = false;
            } else {
                sb.append(", ");
                sb.append(s.toString());
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Strings are quoted and escaped, numbers written plainly, and any other type gives null.
     */
    protected String wrapObj(Object obj) {
        if (obj instanceof String) {
            return wrapStr((String) obj);
        } else if (obj instanceof Number) {
            return ((Number) obj).toString();
        }
        return null;
    }

    protected String wrapObjectTypeField(String objectType, String field) {
        return wrapBrackets(objectType) + "." + wrapBrackets(field);
    }

}
