package ar.com.evvoro.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DiscountsUtil {

    /**
     * HOT lists show each discount with the big image in the discount_hot layout.
     */
    public enum DiscountType {
        NORMAL, HOT
    }

    /**
     * The web address of a discount on the server, which the shared text ends with.
     */
    public static String getShareURL(String categoryId, String imageBig) {
        try {
            return ServicesUtil.SERVER_URL + "Discount.php?categoryId=" + URLEncoder.encode(categoryId, "UTF-8")
                    + "&image=" + URLEncoder.encode(imageBig, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
