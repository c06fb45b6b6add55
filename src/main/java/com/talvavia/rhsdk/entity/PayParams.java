package com.talvavia.rhsdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's order request, as the SDK's server receives it.
 */
public class PayParams {
    public static final String ORDER = "order";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRICE = "price";
    public static final String PAY_SIGN = "pay_sign";
    public static final String EXT = "ext";
    public static final String TOKEN = "token";
    public static final String ATTACH = "attach";

    private String order;
    private String productName;
    private String price;
    private String paySign;
    private String ext;
    private String token;
    private String attach;

    public void setOrder(String order) {
        this.order = order;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    /**
     * The product bought, as analytics name it.
     */
    public String getIapId() {
        return productName;
    }

    /**
     * The price as a number; 0 when it is missing or not a number.
     */
    public double getVirtualAmount() {
        try {
            return Double.parseDouble(price);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The fields that go to the order request; unset ones are left out.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        String[][] fields = {{ORDER, order}, {PRODUCT_NAME, productName}, {PRICE, price}, {PAY_SIGN, paySign},
                {EXT, ext}, {TOKEN, token}, {ATTACH, attach}};
        for (String[] field : fields) {
            if (field[1] != null) {
                params.put(field[0], field[1]);
            }
        }
        return params;
    }

    @Override
    public String toString() {
        return "PayParams" + getParams();
    }
}
