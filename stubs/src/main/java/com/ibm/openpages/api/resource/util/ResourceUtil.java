/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.resource.util;

import com.ibm.openpages.api.resource.IField;

import openpages.standin.FieldValue;

public class ResourceUtil {
    /** Sets a value in the shapes FieldUtil reads from fields: enum names, numbers, dates, strings, ids; null clears. */
    public static void setFieldValue(IField field, Object value) {
        ((FieldValue) field).set(value);
    }
}
