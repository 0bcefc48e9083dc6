/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.query;

import com.ibm.openpages.api.resource.IField;

public interface IResultSetRow extends Iterable<IField> {
    /** The column at the position of the select list; null where an outer join found nothing. */
    IField getField(int index);
}
