package rentebex.data;

import org.json.JSONObject;

/**
 * A product of the API's product list: {"productKey":..., "productName":..., "productPrice":...}.
 */
public class ProductData extends ObjectData {

    public ProductData(JSONObject obj) {
        super(obj);
    }

    public String getName() {
        return getValue("productName");
    }

    public float getPrice() {
        // The value is returned as a float, with no currency or unit conversion.
        return getFloat("productPrice");
    }
}
