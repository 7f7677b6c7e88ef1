package ms4host.wed.Lists;

/**
 * One order as the order lists show it: the customer's details, the shop and the order's status.
 */
public class listorder {
    public int id, status;
    public String user_id, user_name, user_lat, user_lan, user_address, user_phone, notes, total, company_id, date;

    public listorder(int id, String user_id, String user_name, String user_lat, String user_lan, String user_address,
                     String user_phone, String notes, String total, String company_id, int status, String date) {
        this.id = id;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_lat = user_lat;
        this.user_lan = user_lan;
        this.user_address = user_address;
        this.user_phone = user_phone;
        this.notes = notes;
        this.total = total;
        this.company_id = company_id;
        this.status = status;
        this.date = date;
    }
}
