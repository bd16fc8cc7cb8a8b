/*
 * The user-info service that YmtPluginApp looks up through ImplFactory: current coordinates, the
 * resolved place of the last fix, and logging out.
 */
package com.cyrotec.app.mass.pluginConnector.interfaces;

public interface IUserInfoManager {

    double getLatitude();

    double getLongtitude();

    /**
     * The place of the last location fix, or null while none is known.
     */
    Place getLocation();

    void logout();

    /**
     * An immutable value of a location's province, city and district names plus a full address
     * string, each stored exactly as passed, null included.
     */
    class Place {
        private final String province;
        private final String city;
        private final String district;
        private final String addrStr;

        public Place(String province, String city, String district, String addrStr) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.addrStr = addrStr;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddrStr() {
            return addrStr;
        }
    }
}
