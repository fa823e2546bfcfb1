/*
 * Holds entries that describe other apps, each with a description, name, package name and icon
 * string that all start empty, kept in two static lists shared across the process: a front list
 * and an exit list.
 */
package com.tools.text.animation.animated.techno.world.utils;

import java.util.ArrayList;

public class ExitItem {

    public static class AllLinkData {
        /**
         * The getters return these lists themselves, not copies, and the setters swap in the
         * caller's list, so edits made through either side are seen by every reader of the field.
         */
        public static ArrayList<AllLinkData> front_link_data=new ArrayList<>();
        public static ArrayList<AllLinkData> Exit_link_data=new ArrayList<>();
        String AppDescrption="",AppName="",PkgName="",AppIcon="";

        public static ArrayList<AllLinkData> getLinkData() {
            return front_link_data;
        }

        public static ArrayList<AllLinkData> getAllLinkData() {
            return Exit_link_data;
        }

        public static void setLinkData(ArrayList<AllLinkData> link_data) {
            front_link_data = link_data;
        }

        public static void setAllLinkData(ArrayList<AllLinkData> link_data) {
            Exit_link_data = link_data;
        }


        public String getAppDescreption() {
            return AppDescrption;
        }

        public String getAppIcon() {
            return AppIcon;
        }

        public String getAppName() {
            return AppName;
        }

        public String getPkgName() {
            return PkgName;
        }

        public void setAppDescreption(String AppDescrptionP) {
            AppDescrption = AppDescrptionP;
        }

        public void setAppIcon(String AppIconP) {
            AppIcon = AppIconP;
        }

        public void setAppName(String AppNameP) {
            AppName = AppNameP;
        }

        public void setPkgName(String PkgNameP) {
            PkgName = PkgNameP;
        }
    }



}
