package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

import c.b.c.x.a_2;
import c.b.c.x.c_2;

import java.util.List;

/**
 * The lists start as null and stay null when the response omits them. rows has one Row per origin
 * address, in the same order. Check status before reading rows.
 */
@Keep
public class DistanceMatrixResults {

    @a_2
    @c_2("destination_addresses")
    private List<String> destinationAddresses = null;

    @a_2
    @c_2("origin_addresses")
    private List<String> originAddresses = null;

    @a_2
    @c_2("rows")
    private List<Row> rows = null;

    @a_2
    @c_2("status")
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
