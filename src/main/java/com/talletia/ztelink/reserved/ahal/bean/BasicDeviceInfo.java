/*
 * Holds the manufacturer, model name and product type as the device reports them. The first two
 * are stored as received; the product type text is matched to a ProductType constant.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.device.data.ProductType;

public class BasicDeviceInfo extends BeanBase {
    private String manufacturer = "";
    private String model_name = "";
    private ProductType product_type = ProductType.DRIVER_UFI;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public ProductType getProduct_type() {
        return product_type;
    }

    /**
     * The constant's name in any case, e.g. "cpe" gives CPE; an unknown type keeps DRIVER_UFI.
     */
    public void setProduct_type(String product_type) {
        // The loop does not stop at a match, so if two constants differed only in case the later
        // one would win. A null argument matches nothing, because equalsIgnoreCase returns false
        // for null.
        for (ProductType type : ProductType.values()) {
            if (type.name().equalsIgnoreCase(product_type)) {
                this.product_type = type;
            }
        }
    }
}
