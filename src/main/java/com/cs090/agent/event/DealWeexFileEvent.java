/*
 * Event object carrying a list of WeexFilePropert records, given at construction and replaceable
 * through the setter, so whoever receives the event can process those entries.
 */
package com.cs090.agent.event;

import com.cs090.agent.db.entity.WeexFilePropert;

import java.util.List;

public class DealWeexFileEvent {
    List<WeexFilePropert> weexFileProperts;

    public List<WeexFilePropert> getWeexFileProperts() {
        return weexFileProperts;
    }

    public void setWeexFileProperts(List<WeexFilePropert> weexFileProperts) {
        this.weexFileProperts = weexFileProperts;
    }

    public DealWeexFileEvent(List<WeexFilePropert> weexFileProperts) {
        this.weexFileProperts = weexFileProperts;
    }
}
