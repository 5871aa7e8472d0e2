/*
 * Lists the kinds of entity: assets, visitors and reports.
 */
package com.talrinor.app

enum class EntityType {
    ASSET,
    VISITOR,
    REPORTS
}
