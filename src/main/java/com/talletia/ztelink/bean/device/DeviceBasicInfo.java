package com.talletia.ztelink.bean.device;

import com.talletia.ztelink.bean.BeanBase;
import com.talletia.ztelink.bean.device.data.ProductType;

/**
 * Device basic info.
 */
public class DeviceBasicInfo extends BeanBase {

    /**
     * Product type.
     */
    private ProductType productType = ProductType.DRIVER_UFI;

    /**
     * Device name.
     */
    private String deviceName = "";

    /**
     * Device manufacturer.
     */
    private String deviceManufacturer = "";

    /**
     * Get product type.
     *
     * @return Product type.
     */
    public ProductType getProductType() {
        return productType;
    }

    /**
     * Set product type.
     *
     * @param productType Product type.
     * @return This pointer.
     */
    public DeviceBasicInfo setProductType(ProductType productType) {
        this.productType = productType;

        // Each setter returns this so calls can be chained on one object.
        return this;
    }

    /**
     * Get Device name.
     *
     * @return Device name.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Set Device name.
     *
     * @param deviceName Device name.
     * @return This pointer.
     */
    public DeviceBasicInfo setDeviceName(String deviceName) {
        this.deviceName = deviceName;

        return this;
    }

    /**
     * Get device manufacturer.
     *
     * @return Device manufacturer.
     */
    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    /**
     * Set device manufacturer.
     *
     * @param deviceManufacturer Device manufacturer.
     * @return This pointer.
     */
    public DeviceBasicInfo setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;

        return this;
    }

    /**
     * init.
     */
    public void init() {
        // Only name and manufacturer are reset here; productType keeps whatever value it already
        // holds.
        deviceName = "";
        deviceManufacturer = "";
    }

    /**
     * bean info to string
     */
    @Override
    public String toString() {
        return "DeviceBasicInfo{" + "productType=" + productType + ", deviceName='" + deviceName + '\''
                + ", deviceManufacturer='" + deviceManufacturer + '\'' + '}';
    }

    /**
     * bean object equals
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass() means a subclass instance never equals this class, which keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceBasicInfo that = (DeviceBasicInfo) o;

        if (productType != that.productType) {
            return false;
        }
        // Setters accept null despite the "" defaults, so each field check handles null on either
        // side.
        if (deviceName != null ? !deviceName.equals(that.deviceName) : that.deviceName != null) {
            return false;
        }
        return !(deviceManufacturer != null ? !deviceManufacturer.equals(that.deviceManufacturer)
                : that.deviceManufacturer != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hashes; a
        // null field adds 0.
        int result = (productType != null ? productType.hashCode() : 0);
        result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
        result = 31 * result + (deviceManufacturer != null ? deviceManufacturer.hashCode() : 0);

        return result;
    }
}
