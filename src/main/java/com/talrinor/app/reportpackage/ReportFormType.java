/*
 * Two report kinds whose names are compared with saved report_type qualifiers.
 */
package com.talrinor.app.reportpackage;

public enum  ReportFormType {
	 REPORT_LOGS_FORM, REPORT_CUSTOM_FORM_PACKAGE_CHECKPOINT
}
