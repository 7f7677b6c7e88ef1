/*
 * Holds one delivery offer: the ids of its order, customer and driver, a whole-number price and
 * its date as text, all set by the constructor.
 */
package ms4host.wed.Lists;

/**
 * One driver's delivery-price offer on an order.
 */
public class listoffer {
    public int id, order_id, user_id, driver_id, price;
    public String date;

    public listoffer(int id, int order_id, int user_id, int driver_id, int price, String date) {
        this.id = id;
        this.order_id = order_id;
        this.user_id = user_id;
        this.driver_id = driver_id;
        this.price = price;
        this.date = date;
    }
}
