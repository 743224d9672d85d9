package com.bellevio.weather.http.response;

import com.bellevio.weather.db.model.VipSku;

import java.util.List;

/**
 * The VIP packages on sale and the rights a membership gives.
 */
public class VipSkuResponse {
    private List<VipSku> vipSkuList;
    private List<VipRight> vipRightList;

    public List<VipSku> getVipSkuList() {
        return vipSkuList;
    }

    public List<VipRight> getVipRightList() {
        return vipRightList;
    }

    /**
     * One right of the membership, shown as an icon with a title and a line of text.
     */
    public static class VipRight {
        private String title;
        private String desc;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }
    }
}
