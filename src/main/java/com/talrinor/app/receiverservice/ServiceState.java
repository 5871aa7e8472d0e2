/*
 * Lifecycle stages the updater service writes to its state setting.
 */
package com.talrinor.app.receiverservice;

public enum ServiceState {
    STARTED, RUNNING, CLOSED
}
