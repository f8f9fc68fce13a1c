/*
 * Gathers one flat record of twenty-seven fields: nineteen Strings, four Doubles and four
 * Integers, grouped by name prefixes such as business, driver, passenger, location, latitude and
 * longitude. Unlike Ride and Passenger, it declares no no-argument constructor, so every instance
 * is created through the full constructor, after which fields can be changed one at a time with
 * setters. Every field is a reference type, so any of them can be null, and the getters hand back
 * whatever was stored without checking. @Keep keeps code shrinking from removing or renaming the
 * class or its members.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class RideNotification {

    private String id;
    private String businessId;
    private String businessCode;

    private String driverId;
    private String driverName;
    private String driverPhone;
    private String driverPicture;
    private String driverPlate;
    private String driverVehicle;
    /**
     * driverRating is held as a String, unlike the numeric fields further down, so it is stored
     * and returned as text with no range or format check.
     */
    private String driverRating;

    private String passengerId;
    private String passengerName;
    private String passengerPhone;
    private String passengerPicture;
    /**
     * passengerNames and passengerIds are single Strings kept beside the singular passengerName
     * and passengerId; nothing here splits the plural ones or keeps the two sets consistent.
     */
    private String passengerNames;
    private String passengerIds;

    /**
     * locationStart, locationEnd and payMethod are free text; nothing links locationStart to
     * latitudeStart and longitudeStart or checks that they agree.
     */
    private String locationStart;
    private String locationEnd;
    private String payMethod;

    /**
     * The four coordinates are boxed Doubles with no range check, so a null or an out-of-range
     * value such as 200.0 for latitudeStart is kept exactly as given.
     */
    private Double latitudeStart;
    private Double longitudeStart;
    private Double latitudeEnd;
    private Double longitudeEnd;

    /**
     * time, price, distance and status are boxed Integers; reading one into an int while it is
     * null throws NullPointerException, so callers must null-check before doing arithmetic.
     */
    private Integer time;
    private Integer price;
    private Integer distance;
    private Integer status;

    /**
     * Twenty-seven positional parameters in field order; many neighbours share a type, so swapping
     * latitudeStart and longitudeStart, or price and distance, compiles and silently stores each
     * value in the other field. Every value is assigned as given, with no validation.
     */
    public RideNotification(String id, String businessId, String businessCode, String driverId, String driverName, String driverPhone, String driverPicture, String driverPlate, String driverVehicle, String driverRating, String passengerId, String passengerName, String passengerPhone, String passengerPicture, String passengerNames, String passengerIds, String locationStart, String locationEnd, String payMethod, Double latitudeStart, Double longitudeStart, Double latitudeEnd, Double longitudeEnd, Integer time, Integer price, Integer distance, Integer status) {
        this.id = id;
        this.businessId = businessId;
        this.businessCode = businessCode;
        this.driverId = driverId;
        this.driverName = driverName;
        this.driverPhone = driverPhone;
        this.driverPicture = driverPicture;
        this.driverPlate = driverPlate;
        this.driverVehicle = driverVehicle;
        this.driverRating = driverRating;
        this.passengerId = passengerId;
        this.passengerName = passengerName;
        this.passengerPhone = passengerPhone;
        this.passengerPicture = passengerPicture;
        this.passengerNames = passengerNames;
        this.passengerIds = passengerIds;
        this.locationStart = locationStart;
        this.locationEnd = locationEnd;
        this.payMethod = payMethod;
        this.latitudeStart = latitudeStart;
        this.longitudeStart = longitudeStart;
        this.latitudeEnd = latitudeEnd;
        this.longitudeEnd = longitudeEnd;
        this.time = time;
        this.price = price;
        this.distance = distance;
        this.status = status;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getBusinessId() {
        return businessId;
    }

    public Integer getDistance() {
        return distance;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getDriverPicture() {
        return driverPicture;
    }

    public String getDriverPlate() {
        return driverPlate;
    }

    public String getDriverRating() {
        return driverRating;
    }

    public String getDriverVehicle() {
        return driverVehicle;
    }

    public String getId() {
        return id;
    }

    public Double getLatitudeEnd() {
        return latitudeEnd;
    }

    public Double getLatitudeStart() {
        return latitudeStart;
    }

    public String getLocationEnd() {
        return locationEnd;
    }

    public String getLocationStart() {
        return locationStart;
    }

    public Double getLongitudeEnd() {
        return longitudeEnd;
    }

    public Double getLongitudeStart() {
        return longitudeStart;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public String getPassengerIds() {
        return passengerIds;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPassengerNames() {
        return passengerNames;
    }

    public String getPassengerPhone() {
        return passengerPhone;
    }

    public String getPassengerPicture() {
        return passengerPicture;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public Integer getPrice() {
        return price;
    }

    /**
     * Returns the stored Integer as is; this class defines and enforces no set of allowed status
     * values.
     */
    public Integer getStatus() {
        return status;
    }

    public Integer getTime() {
        return time;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setDriverPicture(String driverPicture) {
        this.driverPicture = driverPicture;
    }

    public void setDriverPlate(String driverPlate) {
        this.driverPlate = driverPlate;
    }

    public void setDriverRating(String driverRating) {
        this.driverRating = driverRating;
    }

    public void setDriverVehicle(String driverVehicle) {
        this.driverVehicle = driverVehicle;
    }

    /**
     * Setters such as this one replace a field after construction without any check, so the id
     * passed to the constructor can later be changed or set to null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLatitudeEnd(Double latitudeEnd) {
        this.latitudeEnd = latitudeEnd;
    }

    public void setLatitudeStart(Double latitudeStart) {
        this.latitudeStart = latitudeStart;
    }

    public void setLocationEnd(String locationEnd) {
        this.locationEnd = locationEnd;
    }

    public void setLocationStart(String locationStart) {
        this.locationStart = locationStart;
    }

    public void setLongitudeEnd(Double longitudeEnd) {
        this.longitudeEnd = longitudeEnd;
    }

    public void setLongitudeStart(Double longitudeStart) {
        this.longitudeStart = longitudeStart;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public void setPassengerIds(String passengerIds) {
        this.passengerIds = passengerIds;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setPassengerNames(String passengerNames) {
        this.passengerNames = passengerNames;
    }

    public void setPassengerPhone(String passengerPhone) {
        this.passengerPhone = passengerPhone;
    }

    public void setPassengerPicture(String passengerPicture) {
        this.passengerPicture = passengerPicture;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTime(Integer time) {
        this.time = time;
    }
}
