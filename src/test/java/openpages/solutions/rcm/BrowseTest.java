/*
 * Checks the list, tree, column and option calls of the theme deployer, control mapper and
 * obligation mapper against the test data, and the filtering under them. filter builds one JSON
 * filter object, and controls wraps filters and an optional complex query into a control mapper
 * list request. A complex query names filters by their 1-based place in the filter array, as the
 * expected results show. Ids come back as strings, and contains() checks their order as well as
 * their set.
 */
package openpages.solutions.rcm;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Map;

import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Theme Deployer, Control Mapper and Obligation Mapper: the browse calls, and the where clause they rest on.
 */
public class BrowseTest extends RcmTestSupport {

	/**
	 * Values are joined inside one pair of quotes, so filter("Name", null, "a", "b") gives
	 * {"field": "Name", "values": ["a", "b"]}; nothing is escaped, so arguments must hold no
	 * quotes.
	 */
	private static String filter(String field, String comparator, String... values) {
		StringBuilder sb = new StringBuilder("{\"field\": \"" + field + "\"");
		if (comparator != null) {
			sb.append(", \"comparator\": \"" + comparator + "\"");
		}
		// With no values the key is left out entirely; an EQUALS filter built that way picks the
		// controls whose field is empty.
		if (values.length > 0) {
			sb.append(", \"values\": [\"" + String.join("\", \"", values) + "\"]");
		}
		return sb.append("}").toString();
	}

	/**
	 * Filters enter the array in the order given, which fixes their numbers in the complex query;
	 * a null complex query leaves that key out.
	 */
	private ResultActions controls(String complexQuery, String... filters) throws Exception {
		return postJson("controlmapper/control/list", "{\"filter\": [" + String.join(", ", filters) + "]"
				+ (complexQuery != null ? ", \"complexQuery\": \"" + complexQuery + "\"" : "") + "}");
	}

	@Test
	public void libraryThemesWithTheConfiguredColumns() throws Exception {
		// The theme deployer calls answer 202 Accepted, while the control mapper list below
		// answers 200, so each test expects its own status.
		mvc.perform(get(REST + "themedeployer/themes/list"))
				.andExpect(status().isAccepted())
				.andExpect(jsonPath("$[*].id", contains("12", "13")))
				.andExpect(jsonPath("$[0]['OPSS-CT:Library ID']").value("TH-1"))
				.andExpect(jsonPath("$[1]['OPSS-CT:Category']").value("Financial Reporting"));
		// Column fields are the keys the rows above carry, in the configured order, with name as
		// the localized label.
		mvc.perform(get(REST + "themedeployer/themes/listcolumns"))
				.andExpect(jsonPath("$[*].field", contains("OPSS-CT:Library ID", "OPSS-CT:Category", "OPSS-CT:Objective")))
				.andExpect(jsonPath("$[0].name").value("Theme Library ID"));
	}

	@Test
	public void entityTreeWithParentsOwnerNamesAndHiddenFieldsBlanked() throws Exception {
		// Items come parents first, and the root's parentid is null; mapping lists each parent's
		// children in item order, the owner field joins its names with a comma, and item 2's
		// inactive reason is expected null while item 3's is set.
		mvc.perform(get(REST + "themedeployer/businessentities/tree"))
				.andExpect(status().isAccepted())
				.andExpect(jsonPath("$.items[*].id", contains("1", "4", "2", "3")))
				.andExpect(jsonPath("$.items[*].parentid", contains(null, "1", "1", "2")))
				.andExpect(jsonPath("$.mapping['1']", contains("4", "2")))
				.andExpect(jsonPath("$.mapping['2']", contains("3")))
				.andExpect(jsonPath("$.items[2]['OPSS-BE:Owner']").value("Jane Doe,Auditors"))
				.andExpect(jsonPath("$.items[2]['OPSS-BE:Inactive Reason']", nullValue()))
				.andExpect(jsonPath("$.items[3]['OPSS-BE:Inactive Reason']").value("Merged into Europe"));
		mvc.perform(get(REST + "themedeployer/businessentities/treecolumns"))
				.andExpect(jsonPath("$[*].name", contains("Owner", "Status", "Inactive Reason")));
	}

	@Test
	public void controlListsWithSelectedIdsOfOneLibraryId() throws Exception {
		// Controls 20 and 22 share one library id, so both are listed and marked selected, and the
		// library list narrows to that one library control, 17.
		postJson("controlmapper/control/list", "{\"filter\": [], \"selectedIds\": [\"20\", \"22\"]}")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$[*].id", contains("20", "22")))
				.andExpect(jsonPath("$[*].selected", contains(true, true)));
		postJson("controlmapper/librarycontrol/list", "{\"filter\": [], \"selectedIds\": [\"20\", \"22\"]}")
				.andExpect(jsonPath("$[*].id", contains("17")))
				.andExpect(jsonPath("$[0].selected").value(true));
		// Without selected ids all three library controls come back.
		postJson("controlmapper/librarycontrol/list", "{\"filter\": []}")
				.andExpect(jsonPath("$[*].id", contains("17", "18", "19")));
		// Controls 20 and 23 have different library ids, so the list comes back empty with 200
		// rather than failing.
		postJson("controlmapper/control/list", "{\"filter\": [], \"selectedIds\": [\"20\", \"23\"]}")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$", empty()));
	}

	@Test
	public void controlMapperColumnsComparatorsAndSourceOptions() throws Exception {
		// This list has four columns while the obligation mapper's control list has three, so each
		// helper keeps its own column set.
		mvc.perform(get(REST + "controlmapper/control/listcolumns"))
				.andExpect(jsonPath("$[*].field", contains("OPSS-Ctl:Library ID", "OPSS-Ctl:Control Type", "OPSS-Ctl:Frequency", "OPSS-Ctl:Control Objective")));
		mvc.perform(get(REST + "controlmapper/librarycontrol/listcolumns"))
				.andExpect(jsonPath("$[0].name").value("Control Library ID"));
		// The values are the comparator names the filter JSON takes; the labels are the shown
		// text.
		mvc.perform(get(REST + "controlmapper/filtercomparators"))
				.andExpect(jsonPath("$[*].value", contains("EQUALS", "CONTAINS", "STARTS_WITH", "ENDS_WITH")))
				.andExpect(jsonPath("$[1].label").value("contains"));
		// single is true only for librarycontrol, the second option.
		mvc.perform(get(REST + "controlmapper/sourceoptions"))
				.andExpect(jsonPath("$[*].value", contains("control", "librarycontrol")))
				.andExpect(jsonPath("$[*].single", contains(false, true)));
	}

	@Test
	public void obligationMapperListsKeepOnlyWhatIsLinkedToAllSelected() throws Exception {
		// With requirements 15 and 16 selected, only control 18, linked to both, is listed and
		// marked selected.
		postJson("obligationmapper/control/list", "{\"filter\": [], \"selectedIds\": [\"15\", \"16\"]}")
				.andExpect(status().isAccepted())
				.andExpect(jsonPath("$[*].id", contains("18")))
				.andExpect(jsonPath("$[0].selected").value(true));
		postJson("obligationmapper/requirement/list", "{\"filter\": [], \"selectedIds\": [\"18\"]}")
				.andExpect(jsonPath("$[*].id", containsInAnyOrder("15", "16")));
		// Controls 17 and 18 share no requirement, so the list is empty.
		postJson("obligationmapper/requirement/list", "{\"filter\": [], \"selectedIds\": [\"17\", \"18\"]}")
				.andExpect(jsonPath("$", empty()));
		// Without selectedIds the rows carry no selected key at all, not false.
		postJson("obligationmapper/requirement/list", "{\"filter\": [" + filter("OPSS-Req:Priority", "EQUALS", "High") + "]}")
				.andExpect(jsonPath("$[*].id", contains("14", "16")))
				.andExpect(jsonPath("$[0].selected").doesNotExist());
		postJson("obligationmapper/control/list", "{\"filter\": []}")
				.andExpect(jsonPath("$[*].id", contains("17", "18", "19")));

		// Adding a grid field to the saved configuration makes the next list call return that
		// column.
		Map<String, Object> config = fetchConfig();
		addEntry(config, "obligationmapper_gridFields_requirement", "OPSS-Req:Effective Date");
		putConfig("updateConfig", config);
		postJson("obligationmapper/requirement/list", "{\"filter\": [" + filter("Name", "EQUALS", "Financial Statement Review") + "]}")
				.andExpect(jsonPath("$[0]['OPSS-Req:Effective Date']").value("2020-01-01"));
	}

	@Test
	public void obligationMapperColumnsAndSourceOptions() throws Exception {
		mvc.perform(get(REST + "obligationmapper/control/listcolumns"))
				.andExpect(jsonPath("$[*].field", contains("OPSS-Ctl:Library ID", "OPSS-Ctl:Control Type", "OPSS-Ctl:Control Objective")));
		mvc.perform(get(REST + "obligationmapper/requirement/listcolumns"))
				.andExpect(jsonPath("$[*].field", contains("OPSS-Req:Library ID", "OPSS-Req:Priority", "OPSS-Req:Requirement Text")));
		mvc.perform(get(REST + "obligationmapper/sourceoptions"))
				.andExpect(jsonPath("$[*].label", contains("Library Controls", "Requirements")));
	}

	@Test
	public void eachComparatorFiltersTheList() throws Exception {
		// EQUALS ignores case: the lower-case name still finds 20.
		controls(null, filter("Name", "EQUALS", "europe access review")).andExpect(jsonPath("$[*].id", contains("20")));
		controls(null, filter("Name", "CONTAINS", "Access")).andExpect(jsonPath("$[*].id", contains("20", "22")));
		controls(null, filter("Name", "STARTS_WITH", "Americas")).andExpect(jsonPath("$[*].id", contains("23")));
		controls(null, filter("Name", "ENDS_WITH", "Approval")).andExpect(jsonPath("$[*].id", contains("21")));
		// With no comparator, the values act as a list of exact names, and a row matching any one
		// of them is kept.
		controls(null, filter("Name", null, "Europe Access Review", "Americas Account Reconciliation"))
				.andExpect(jsonPath("$[*].id", contains("20", "23")));
		// Only control 21 has no library id, which later tests rely on.
		controls(null, filter("OPSS-Ctl:Library ID", "EQUALS")).andExpect(jsonPath("$[*].id", contains("21")));
		// Two filters without a complex query are both applied, leaving 20 and 22.
		controls(null, filter("Name", "CONTAINS", "Review"), filter("OPSS-Ctl:Library ID", "EQUALS", "CTL-1"))
				.andExpect(jsonPath("$[*].id", contains("20", "22")));
	}

	@Test
	public void complexQueryCombinesTheFilters() throws Exception {
		String review = filter("Name", "CONTAINS", "Review");
		String germany = filter("Name", "EQUALS", "Germany Access Review");
		String noLibrary = filter("OPSS-Ctl:Library ID", "EQUALS");
		// NOT 1 over the empty-library filter keeps every control but 21.
		controls("NOT 1", noLibrary).andExpect(jsonPath("$[*].id", contains("20", "22", "23", "24")));
		// contains() pins the order too, and here 21 comes before 20, so results are not sorted by
		// id.
		controls("(1 OR 3) AND NOT 2", review, germany, noLibrary).andExpect(jsonPath("$[*].id", contains("21", "20")));
		controls("1 AND NOT 2", filter("Name", "STARTS_WITH", "Europe"), filter("Name", "CONTAINS", "Expense"))
				.andExpect(jsonPath("$[*].id", contains("20", "24")));
	}

	@Test
	public void complexQueriesThatCannotBeReadAreRefused() throws Exception {
		String review = filter("Name", "CONTAINS", "Review");
		// Each logic is refused with 400: a number past the two filters, an unclosed parenthesis,
		// two numbers with no operator, and an unknown operator.
		for (String logic : new String[] { "1 AND 3", "(1 OR 2", "1 2", "1 XOR 2" }) {
			controls(logic, review, review)
					.andExpect(status().isBadRequest())
					.andExpect(jsonPath("$.message").value("The filter logic is not valid."));
		}
	}
}
