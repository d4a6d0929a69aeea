package unnamed;

/**
 * One report of an NFC exchange that NfcHelper posts on the bus as JSON, such as
 * {"type":"send","data":"接收==>00555A..."}: the type names the exchange, data is its text.
 */
public class ReceivedData {

    private String type;
    private String data;

    public ReceivedData(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
