/*
 * Wraps one HouserentInfoRoot reference, set in the constructor and replaceable through the
 * setter, with no checks and no other state.
 */
package com.cs090.agent.activity.event;

import com.cs090.agent.entity.HouserentInfoRoot;

public class PostLocalData {

    HouserentInfoRoot houserentInfoRoot;

    public HouserentInfoRoot getHouserentInfoRoot() {
        return houserentInfoRoot;
    }

    public void setHouserentInfoRoot(HouserentInfoRoot houserentInfoRoot) {
        this.houserentInfoRoot = houserentInfoRoot;
    }

    public PostLocalData(HouserentInfoRoot houserentInfoRoot) {
        this.houserentInfoRoot = houserentInfoRoot;
    }
}
