package com.talrinor.app.fragmentdesign.sitetasksfragment

/**
 * An enumeration housing different actions that can be performed to site tasks.
 */
enum class SiteTaskAction {
    /**
     * Names are lowercase with underscores, and declaration order sets the ordinal values.
     */
    start, take, cancel, stop, accept, decline, complete, offer, complete_report, unassign, reopen,
    take_start, accept_conversion, decline_conversion,
}
