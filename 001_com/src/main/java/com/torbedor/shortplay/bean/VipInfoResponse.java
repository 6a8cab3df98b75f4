/*
 * Gson model of a VIP offer reply. The body holds an integer ratio, a list of VIP gears and a list
 * of payment types. Each gear carries its product ids, name texts, prices, day counts, and
 * first-buy and renew fields. @SerializedName maps the fields to the server's snake_case keys.
 * toString nests down the tree, so printing the response shows every gear and payment type.
 */
package com.torbedor.shortplay.bean;

import com.google.gson.annotations.SerializedName;
import com.torbedor.app.shortplay.login.bean.BaseResponse;

import java.util.List;

public class VipInfoResponse extends BaseResponse {

    /**
     * Null when the reply has no body key, so readers must check it before use.
     */
    public Body body;

    @Override
    public String toString() {
        return "VipInfoResponse{" +
                "body=" + body +
                '}';
    }

    public static class Body {
        @SerializedName("ratio")
        public int ratio;

        /**
         * Gson leaves either list null, not empty, when its key is absent.
         */
        @SerializedName("vip_gear")
        public List<VipGearDTO> vipGear;

        @SerializedName("pay_type")
        public List<PayTypeDTO> payType;

        @Override
        public String toString() {
            return "Body{" +
                    "ratio=" + ratio +
                    ", vipGear=" + vipGear +
                    ", payType=" + payType +
                    '}';
        }

        public static class VipGearDTO {
            /**
             * Missing numeric keys stay 0 under Gson, so a zero price or day count cannot be told
             * apart from an absent one.
             */
            @SerializedName("product_id")
            public int productId;

            @SerializedName("product_type")
            public int productType;

            @SerializedName("id")
            public int id;

            @SerializedName("name")
            public String name;

            @SerializedName("sub_title")
            public String subTitle;

            @SerializedName("desc")
            public String desc;

            @SerializedName("days")
            public int days;

            @SerializedName("gift_amount")
            public int giftAmount;

            @SerializedName("price")
            public int price;

            @SerializedName("base_price")
            public int basePrice;

            /**
             * This is the only floating-point field. Every other amount is a whole int, so
             * averagePrice can hold a value such as 9.9 while price cannot.
             */
            @SerializedName("average_price")
            public double averagePrice;

            @SerializedName("flag")
            public String flag;

            /**
             * isFirstBuy and firstBuyFlag are ints read from numeric JSON values, not booleans.
             */
            @SerializedName("is_first_buy")
            public int isFirstBuy;

            @SerializedName("con_order")
            public int conOrder;

            @SerializedName("renew_price")
            public int renewPrice;

            @SerializedName("renew_days")
            public int renewDays;

            @SerializedName("first_buy_price")
            public int firstBuyPrice;

            @SerializedName("first_buy_flag")
            public int firstBuyFlag;

            @SerializedName("first_buy_days")
            public int firstBuyDays;

            @SerializedName("first_buy_name")
            public String firstBuyName;

            @SerializedName("first_buy_desc")
            public String firstBuyDesc;

            @Override
            public String toString() {
                // String fields are quoted in the output, so a missing name prints as name='null'.
                return "VipGearDTO{" +
                        "productId=" + productId +
                        ", productType=" + productType +
                        ", id=" + id +
                        ", name='" + name + '\'' +
                        ", subTitle='" + subTitle + '\'' +
                        ", desc='" + desc + '\'' +
                        ", days=" + days +
                        ", giftAmount=" + giftAmount +
                        ", price=" + price +
                        ", basePrice=" + basePrice +
                        ", averagePrice=" + averagePrice +
                        ", flag='" + flag + '\'' +
                        ", isFirstBuy=" + isFirstBuy +
                        ", conOrder=" + conOrder +
                        ", renewPrice=" + renewPrice +
                        ", renewDays=" + renewDays +
                        ", firstBuyPrice=" + firstBuyPrice +
                        ", firstBuyFlag=" + firstBuyFlag +
                        ", firstBuyDays=" + firstBuyDays +
                        ", firstBuyName='" + firstBuyName + '\'' +
                        ", firstBuyDesc='" + firstBuyDesc + '\'' +
                        '}';
            }
        }

        public static class PayTypeDTO {
            /**
             * Each payment option is a title plus a type string; both stay null when their keys
             * are missing.
             */
            @SerializedName("title")
            public String title;

            @SerializedName("type")
            public String type;

            @Override
            public String toString() {
                return "PayTypeDTO{" +
                        "title='" + title + '\'' +
                        ", type='" + type + '\'' +
                        '}';
            }
        }
    }
}
