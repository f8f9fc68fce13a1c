/*
 * Gson model of a distance matrix reply, holding origin and destination address lists, Row entries
 * and a status string, each behind a plain getter and setter.
 */
package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DistanceMatrixResults {

    @Expose
    @SerializedName("destination_addresses")
    private List<String> destinationAddresses = null;

    @Expose
    @SerializedName("origin_addresses")
    private List<String> originAddresses = null;

    @Expose
    @SerializedName("rows")
    private List<Row> rows = null;

    @Expose
    @SerializedName("status")
    private String status;

    public List<String> getDestinationAddresses() {

        return destinationAddresses;
    }

    public void setDestinationAddresses(List<String> destinationAddresses) {

        this.destinationAddresses = destinationAddresses;
    }

    public List<String> getOriginAddresses() {

        return originAddresses;
    }

    public void setOriginAddresses(List<String> originAddresses) {

        this.originAddresses = originAddresses;
    }

    public List<Row> getRows() {

        return rows;
    }

    public void setRows(List<Row> rows) {

        this.rows = rows;
    }

    public String getStatus() {

        return status;
    }

    public void setStatus(String status) {

        this.status = status;
    }
}
