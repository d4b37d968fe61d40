/*
 * Plain in-memory holder for a calendar's name, numeric id and guid, built on DataObject but with
 * no table annotation and no factory override, so callers fill its fields themselves.
 */
package com.dallenix.android.fsmMobileOffice2.DataModels;

import com.dallenix.android.ormapper.DataObject;

public class SystemCalendar extends DataObject {
    private String _name;
    private int _id;
    private String _guid;

    /**
     * The guid stays null until setGuid is called.
     */
    public SystemCalendar(String name, int id) {
        super();

        this._name = name;
        this._id = id;
    }

    public void setName(String newValue) {
        this._name = newValue;
    }

    @Override
    public void setId(int newValue) {
        this._id = newValue;
    }

    @Override
    public int getId() {
        return this._id;
    }

    public String getName() { return this._name; }


    @Override
    public String getGuid() {
        return _guid;
    }
    @Override
    public void setGuid(String guid) {
        this._guid = guid;
    }

}
