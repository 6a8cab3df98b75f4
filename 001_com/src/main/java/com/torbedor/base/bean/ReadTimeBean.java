/*
 * Carries three reading-time counters as public mutable longs, set through the constructor and
 * read or changed either directly or through the getters and setters;
 * IPlayerProvider.getReadTime() returns it.
 */
package com.torbedor.base.bean;

public class ReadTimeBean {

    public long totalReadTime;
    public long todayReadTime;
    /**
     * No unit, range or ordering between the three values is checked here, so any long is
     * accepted.
     */
    public long curStartReadTime;

    public ReadTimeBean(long totalReadTime, long todayReadTime, long curStartReadTime) {
        this.totalReadTime = totalReadTime;
        this.todayReadTime = todayReadTime;
        this.curStartReadTime = curStartReadTime;
    }

    public long getCurStartReadTime() {
        return curStartReadTime;
    }

    public long getTodayReadTime() {
        return todayReadTime;
    }

    public long getTotalReadTime() {
        return totalReadTime;
    }

    public void setCurStartReadTime(long curStartReadTime) {
        this.curStartReadTime = curStartReadTime;
    }

    public void setTodayReadTime(long todayReadTime) {
        this.todayReadTime = todayReadTime;
    }

    public void setTotalReadTime(long totalReadTime) {
        this.totalReadTime = totalReadTime;
    }

    @Override
    public String toString() {
        // Prints all three values in constructor order, which makes the object readable in logs.
        return "ReadTimeBean{" +
                "totalReadTime=" + totalReadTime +
                ", todayReadTime=" + todayReadTime +
                ", curStartReadTime=" + curStartReadTime +
                '}';
    }
}
