/* Stand-in for OpenPages: the query evaluator over the in-memory repository. */
package openpages.standin.query;

import com.ibm.openpages.api.OpenPagesException;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.query.IPage;
import com.ibm.openpages.api.query.IQuery;
import com.ibm.openpages.api.query.IResultSetRow;
import com.ibm.openpages.api.query.ITabularResultSet;
import com.ibm.openpages.api.resource.IField;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import openpages.standin.FieldDef;
import openpages.standin.FieldValue;
import openpages.standin.Repository;
import openpages.standin.StoredObject;
import openpages.standin.TypeDef;

/**
 * Reads and runs the statements the plug-in writes: SELECT [Alias].[Field], ... FROM [Type] (AS [alias])? then
 * (OUTER)? JOIN [Type] (AS [alias])? ON CHILD|PARENT([Alias](, n)?), WHERE with =, <>, (NOT) LIKE, (NOT) IN,
 * IS (NOT) NULL, AND, OR and parentheses, ORDER BY [Alias].[Field] (ASC|DESC)?, ...
 * A tuple holds one object per alias, null where an outer join found nothing.
 */
public class Query implements IQuery {
    /** Tokens: [bracketed name], 'quoted string', number, word, punctuation; whitespace is skipped. */
    private static final Pattern TOKEN = Pattern.compile("\\s+|\\[([^\\]]*)\\]|'((?:[^']++|'')*+)'|(-?\\d+(?:\\.\\d+)?)|([A-Za-z_]\\w*)|(<>|[(),.=])");

    private final String statement;
    private boolean caseInsensitive;
    private int maxRows;

    /* The state of one fetchRows. */
    private Repository repo;
    private List<Tok> toks;
    private int at;
    private final List<String> aliases = new ArrayList<>();
    private final List<TypeDef> types = new ArrayList<>();
    private final List<Join> joins = new ArrayList<>();

    public Query(String statement) {
        this.statement = statement == null ? "" : statement;
    }

    /**
     * The page size is ignored here: every fetched row lands in one single page, whereas the
     * OpenPages result set splits its rows into pages of this size.
     */
    @Override public void setPageSize(int size) { }
    /**
     * Ignored as well: the joins follow every parent link, primary or not, whereas OpenPages with
     * honorPrimary set follows only primary parent associations.
     */
    @Override public void setHonorPrimary(boolean honorPrimary) { }
    @Override public void setCaseInsensitive(boolean caseInsensitive) { this.caseInsensitive = caseInsensitive; }
    @Override public void setMaxRows(int maxRows) { this.maxRows = maxRows; }

    /** Parses and runs the statement: one page with the rows from position start on, after ordering and the cap. */
    @Override
    public ITabularResultSet fetchRows(int start) {
        List<IResultSetRow> rows = new ArrayList<>();
        Repository repository = Repository.get();
        synchronized (repository) {
            repo = repository;
            toks = tokenize(statement);
            at = 0;
            aliases.clear();
            types.clear();
            joins.clear();
            expect('w', "SELECT");
            List<String[]> columnNames = new ArrayList<>();
            do {
                String alias = next('b', "[Alias]");
                expect('p', ".");
                columnNames.add(new String[] {alias, next('b', "[Field]")});
            } while (take('p', ","));
            expect('w', "FROM");
            table();
            for (boolean outer = take('w', "OUTER"); outer ? expect('w', "JOIN") : take('w', "JOIN"); outer = take('w', "OUTER")) {
                table();
                expect('w', "ON");
                boolean up = take('w', "CHILD");
                if (!up && !take('w', "PARENT")) {
                    throw fail("CHILD or PARENT");
                }
                expect('p', "(");
                String of = next('b', "[Alias]");
                int index = aliases.indexOf(of);
                if (index < 0 || index == aliases.size() - 1) {
                    throw new OpenPagesException("Unknown alias [" + of + "] in the ON clause of the query: " + statement);
                }
                int level = 1;
                if (take('p', ",")) {
                    if (!peek().text.matches("\\d{1,9}")) {
                        throw fail("a level number");
                    }
                    level = Integer.parseInt(next('n', "a level number"));
                }
                expect('p', ")");
                joins.add(new Join(index, up, level, outer));
            }
            List<Ref> columns = new ArrayList<>();
            for (String[] name : columnNames) {
                columns.add(ref(name[0], name[1]));
            }
            Cond where = take('w', "WHERE") ? or() : t -> true;
            Comparator<StoredObject[]> order = (a, b) -> 0;
            if (take('w', "ORDER") && expect('w', "BY")) {
                do {
                    Ref r = ref();
                    Comparator<StoredObject[]> c = (a, b) -> compare(r.value(a), r.value(b));
                    order = order.thenComparing(take('w', "DESC") ? c.reversed() : c);
                    take('w', "ASC");
                } while (take('p', ","));
            }
            if (peek().kind != 'e') {
                throw fail("the end of the statement");
            }
            List<StoredObject[]> tuples = tuples();
            tuples.removeIf(t -> !where.test(t));
            tuples.sort(order);
            int end = maxRows > 0 ? Math.min(maxRows, tuples.size()) : tuples.size();
            for (int i = Math.max(start, 0); i < end; i++) {
                List<IField> fields = new ArrayList<>();
                for (Ref column : columns) {
                    Object v = column.value(tuples.get(i));
                    v = v instanceof List ? new ArrayList<Object>((List<?>) v) : v instanceof Date ? new Date(((Date) v).getTime()) : v;
                    fields.add(tuples.get(i)[column.alias] == null ? null : FieldValue.of(column.field, v));
                }
                rows.add(new Row(fields));
            }
        }
        IPage page = Collections.unmodifiableList(rows)::iterator;
        List<IPage> pages = Collections.singletonList(page);
        return () -> pages;
    }

    /* ---- evaluation ---- */

    /** The tuples of the FROM table and the joins, by nested loops in id order. */
    private List<StoredObject[]> tuples() {
        List<StoredObject[]> tuples = new ArrayList<>();
        for (StoredObject o : repo.getObjects(types.get(0).getName())) {
            StoredObject[] t = new StoredObject[types.size()];
            t[0] = o;
            tuples.add(t);
        }
        for (int j = 1; j < types.size(); j++) {
            Join join = joins.get(j - 1);
            List<StoredObject> candidates = repo.getObjects(types.get(j).getName());
            List<StoredObject[]> next = new ArrayList<>();
            for (StoredObject[] t : tuples) {
                Set<Long> linked = t[join.of] == null ? Collections.<Long>emptySet() : linked(t[join.of].getId(), join.up, join.level);
                int before = next.size();
                for (StoredObject c : candidates) {
                    if (linked.contains(c.getId())) {
                        StoredObject[] u = t.clone();
                        u[j] = c;
                        next.add(u);
                    }
                }
                if (next.size() == before && join.outer) {
                    next.add(t.clone());
                }
            }
            tuples = next;
        }
        return tuples;
    }

    /** The ids exactly level parent links above (up) or below the object. */
    private Set<Long> linked(long id, boolean up, int level) {
        Set<Long> ids = Collections.singleton(id);
        for (int i = 0; i < level; i++) {
            Set<Long> next = new HashSet<>();
            for (Long x : ids) {
                if (up) {
                    next.addAll(repo.find(x).getParents());
                } else {
                    for (StoredObject child : repo.getChildren(x)) {
                        next.add(child.getId());
                    }
                }
            }
            ids = next;
        }
        return ids;
    }

    private static boolean isNull(Object v) {
        return v == null || (v instanceof String && ((String) v).isEmpty()) || (v instanceof List && ((List<?>) v).isEmpty());
    }

    private static boolean numeric(Object v) {
        return v instanceof Id || v instanceof Number;
    }

    private BigDecimal number(Object o) {
        try {
            return o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            throw new OpenPagesException("Not a number: '" + o + "' in the query: " + statement);
        }
    }

    /** True when the value (not null), or for a list one of its elements, passes the test; a date as text yyyy-MM-dd. */
    private static boolean any(Object v, Predicate<Object> test) {
        return v instanceof List ? ((List<?>) v).stream().anyMatch(test)
                : test.test(v instanceof Date ? new SimpleDateFormat(FieldValue.DATE_FORMAT).format((Date) v) : v);
    }

    /** Equality of a value (not null) with a literal (String or BigDecimal); a list equals when it holds the literal. */
    private boolean eq(Object v, Object lit) {
        String s = lit instanceof BigDecimal ? ((BigDecimal) lit).toPlainString() : (String) lit;
        return any(v, e -> numeric(e) ? number(e).compareTo(number(lit)) == 0
                : caseInsensitive ? e.toString().equalsIgnoreCase(s) : e.toString().equals(s));
    }

    /** Order of two field values; nulls first. */
    private int compare(Object a, Object b) {
        a = isNull(a) ? null : a;
        b = isNull(b) ? null : b;
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        } else if (numeric(a) && numeric(b)) {
            return number(a).compareTo(number(b));
        } else if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        } else if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return a.toString().compareTo(b.toString());
    }

    /* ---- parsing ---- */

    private void table() {
        String type = next('b', "[Type]");
        TypeDef def = repo.getType(type);
        if (def == null) {
            throw new OpenPagesException("Unknown object type [" + type + "] in the query: " + statement);
        }
        String alias = take('w', "AS") ? next('b', "[Alias]") : type;
        if (aliases.contains(alias)) {
            throw new OpenPagesException("The alias [" + alias + "] is used twice in the query: " + statement);
        }
        aliases.add(alias);
        types.add(def);
    }

    private Ref ref() {
        String alias = next('b', "[Alias]");
        expect('p', ".");
        return ref(alias, next('b', "[Field]"));
    }

    private Ref ref(String alias, String field) {
        int index = aliases.indexOf(alias);
        if (index < 0) {
            throw new OpenPagesException("Unknown alias [" + alias + "] in the query: " + statement);
        }
        FieldDef def = types.get(index).findField(field);
        if (def == null) {
            throw new OpenPagesException("Unknown field [" + field + "] of type " + types.get(index).getName() + " in the query: " + statement);
        }
        return new Ref(index, def);
    }

    private Cond or() {
        Cond left = and();
        while (take('w', "OR")) {
            Cond l = left;
            Cond r = and();
            left = t -> l.test(t) || r.test(t);
        }
        return left;
    }

    private Cond and() {
        Cond left = predicate();
        while (take('w', "AND")) {
            Cond l = left;
            Cond r = predicate();
            left = t -> l.test(t) && r.test(t);
        }
        return left;
    }

    /** A comparison; any comparison with a null value is false, IS NULL is true for it. */
    private Cond predicate() {
        if (take('p', "(")) {
            Cond c = or();
            expect('p', ")");
            return c;
        }
        Ref r = ref();
        if (take('w', "IS")) {
            boolean not = take('w', "NOT");
            expect('w', "NULL");
            return t -> isNull(r.value(t)) != not;
        }
        boolean not = take('w', "NOT");
        if (take('w', "LIKE")) {
            StringBuilder re = new StringBuilder();
            for (String part : next('s', "a quoted pattern").split("%", -1)) {
                re.append(re.length() == 0 ? "" : ".*").append(Pattern.quote(part));
            }
            Pattern p = Pattern.compile(re.toString(), Pattern.DOTALL | (caseInsensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
            return t -> {
                Object v = r.value(t);
                return !isNull(v) && any(v, e -> p.matcher(e.toString()).matches()) != not;
            };
        } else if (take('w', "IN")) {
            expect('p', "(");
            List<Object> literals = new ArrayList<>();
            do {
                literals.add(literal());
            } while (take('p', ","));
            expect('p', ")");
            return t -> {
                Object v = r.value(t);
                return !isNull(v) && literals.stream().anyMatch(lit -> eq(v, lit)) != not;
            };
        } else if (not) {
            throw fail("LIKE or IN");
        }
        boolean equal = take('p', "=");
        if (!equal && !take('p', "<>")) {
            throw fail("=, <>, LIKE, NOT LIKE, IN, NOT IN or IS");
        }
        Object lit = literal();
        return t -> {
            Object v = r.value(t);
            return !isNull(v) && eq(v, lit) == equal;
        };
    }

    /** A quoted string (String) or a number (BigDecimal). */
    private Object literal() {
        return peek().kind == 'n' ? new BigDecimal(next('n', "")) : next('s', "a quoted string or a number");
    }

    /* ---- tokens ---- */

    private List<Tok> tokenize(String s) {
        List<Tok> list = new ArrayList<>();
        Matcher m = TOKEN.matcher(s);
        for (int i = 0; i < s.length(); i = m.end()) {
            if (!m.region(i, s.length()).lookingAt()) {
                throw new OpenPagesException("Cannot read the query at position " + i + " (" + s.substring(i, Math.min(s.length(), i + 30)) + "): " + s);
            }
            for (int g = 1; g <= 5; g++) {
                if (m.group(g) != null) {
                    list.add(new Tok("bsnwp".charAt(g - 1), g == 2 ? m.group(g).replace("''", "'") : m.group(g), i));
                }
            }
        }
        list.add(new Tok('e', "", s.length()));
        return list;
    }

    private Tok peek() {
        return toks.get(at);
    }

    /** Takes the next token when it is of that kind and text (a word in any case); true when it did. */
    private boolean take(char kind, String text) {
        boolean taken = peek().kind == kind && (kind == 'w' ? peek().text.equalsIgnoreCase(text) : peek().text.equals(text));
        at += taken ? 1 : 0;
        return taken;
    }

    /** Takes the next token, which must be of that kind and text; true. */
    private boolean expect(char kind, String text) {
        if (!take(kind, text)) {
            throw fail(kind == 'w' ? text : "'" + text + "'");
        }
        return true;
    }

    /** Takes the next token, which must be of that kind; its text. */
    private String next(char kind, String what) {
        if (peek().kind != kind) {
            throw fail(what);
        }
        return toks.get(at++).text;
    }

    private OpenPagesException fail(String expected) {
        Tok t = peek();
        String found = t.kind == 'e' ? "the end" : "'" + statement.substring(t.pos, Math.min(statement.length(), t.pos + 30)) + "'";
        return new OpenPagesException("Cannot read the query: expected " + expected + " at position " + t.pos + ", found " + found + ": " + statement);
    }

    private static final class Tok {
        final char kind;
        final String text;
        final int pos;
        Tok(char kind, String text, int pos) { this.kind = kind; this.text = text; this.pos = pos; }
    }

    /** A join: its object lies level parent links above (up, ON CHILD) or below (ON PARENT) the object of alias of. */
    private static final class Join {
        final int of;
        final boolean up;
        final int level;
        final boolean outer;
        Join(int of, boolean up, int level, boolean outer) { this.of = of; this.up = up; this.level = level; this.outer = outer; }
    }

    /** [Alias].[Field]: the field of the alias's object in a tuple. */
    private static final class Ref {
        final int alias;
        final FieldDef field;
        Ref(int alias, FieldDef field) { this.alias = alias; this.field = field; }
        Object value(StoredObject[] t) { return t[alias] == null ? null : t[alias].getValue(field.getName()); }
    }

    private interface Cond {
        boolean test(StoredObject[] tuple);
    }

    private static final class Row implements IResultSetRow {
        private final List<IField> fields;
        Row(List<IField> fields) { this.fields = fields; }
        @Override public IField getField(int index) { return fields.get(index); }
        @Override public Iterator<IField> iterator() { return Collections.unmodifiableList(fields).iterator(); }
    }
}
