/*
 * Defines view, model and presenter interfaces for loading package info with no request body; on
 * success the view gets a parsed list of PackageDetail entries.
 */
package com.cs090.agent.project.contract;

import com.cs090.agent.entity.PackageDetail;
import com.cs090.agent.network.NetCallback;

import java.util.List;

public class MyVipBuyContract {


    public interface Model{
        public void getPackageInfo(String tag, NetCallback callback);
    }

    public interface Presenter{
        public void getPackageInfo();
    }

    public interface View{
        public void onGetPackageSuccess(List<PackageDetail> packageDetails);
        public void onGetPackageFail(String msg, String code);
    }


}
