/*
 * One upgrade step run by the task; returning false halts the rest.
 */
package com.peldatia.android.dodolcalendar.upgrade;

public interface Upgrader {
    public boolean upgrade(UpgradeManagerTask task);
}
