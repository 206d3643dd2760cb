/*
 * Mutable group record filled in by callers after the empty constructor, with a toString for
 * logging.
 */
package com.smart.bletimer.db.entity;

public class Group  {

    public String name;
    public int groupType;
    public String id;
    public String userName;
    public String img;
    public String url;
    public int position;

    public Group() {
    }


    /**
     * The output starts with GroupDao, labels id as setId and leaves out url, so log text does not
     * match the field names one to one.
     */
    @Override
    public String toString() {
        return "GroupDao{" +
                "name='" + name + '\'' +
                ", groupType=" + groupType +
                ", setId='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", position='" + position + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
