package ms4host.wed.Lists;

/**
 * One product row of a cart or of an order; img is the photo's full URL.
 */
public class listcart {
    public int id, product_id;
    public String name, price, img, date, user_id, company_id;

    public listcart(int id, int product_id, String name, String price, String img, String date, String user_id,
                    String company_id) {
        this.id = id;
        this.product_id = product_id;
        this.name = name;
        this.price = price;
        this.img = img;
        this.date = date;
        this.user_id = user_id;
        this.company_id = company_id;
    }
}
