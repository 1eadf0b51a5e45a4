package rentebex.data;

import org.json.JSONObject;

/**
 * One product (pay point) of the server's product list: "productKey", "productName" and "price"
 * (yuan).
 */
public class ProductData extends ObjectData {

	public ProductData(JSONObject obj) {
		super(obj);
	}

	public String getName() {
		return getValue("productName");
	}

	public float getPrice() {
		return getFloat("price");
	}
}
