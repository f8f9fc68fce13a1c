/*
 * Builds Realtime Database paths under the default database root and hands them out from one
 * lazily created instance. Getters return references for business, chat, coverage, driver,
 * passenger and ride nodes, and setters write values to the same paths. The setters call setValue
 * without keeping its result, so callers see neither completion nor failure. Each getter and
 * setter pair must use the same child keys, as with passenger/{id}/p for the card.
 */
package co.obdetro.viajandovip.util;

import co.obdetro.viajandovip.models.entities.Card;
import co.obdetro.viajandovip.models.entities.Chat;
import co.obdetro.viajandovip.models.entities.Family;
import co.obdetro.viajandovip.models.entities.Passenger;
import co.obdetro.viajandovip.models.entities.Ride;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class FirebasePaths {

    private DatabaseReference rootReference;

    /**
     * Private, so instances come only through getInstance; FirebaseDatabase.getInstance() needs
     * the default Firebase app to exist before first use.
     */
    private FirebasePaths() {

        this.rootReference = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * The first call loads InstanceHolder and builds the instance; class initialisation runs once,
     * even across threads.
     */
    public static FirebasePaths getInstance() {

        return FirebasePaths.InstanceHolder.instance;
    }

    /**
     * Returned as Query, which offers listeners and ordering but no setValue, so writes go through
     * the set methods.
     */
    public Query getBusinessReference (String businessId) {

        return rootReference.child("business").child(businessId);
    }

    public Query getBusinessAssignReference (String businessId) {

        return rootReference.child("businessassign").child(businessId);
    }

    public Query getChatReference (String chatId) {

        return rootReference.child("chat").child(chatId);
    }

    public DatabaseReference getChatRootReference () {

        return rootReference.child("chat");
    }

    public DatabaseReference getCoverageReference () {

        return rootReference.child("coverage");
    }

    public Query getPassengerCardReference (String passengerId) {

        // The card lives in child "p", the same node setPassengerCard writes.
        return rootReference.child("passenger").child(passengerId).child("p");
    }

    public DatabaseReference getRootReference () {

        return rootReference;
    }

    public DatabaseReference getDriverReference (String driverId) {

        return rootReference.child("driver").child(driverId);
    }

    public Query getBusyLocationReference (String driverId) {

        // The slash makes child() walk two levels, location and then busy, before the driver id.
        return rootReference.child("location/busy").child(driverId);
    }

    public Query getPassengerFamilyReference (String passengerId) {

        return rootReference.child("passenger").child(passengerId).child("f");
    }

    public Query getPassengerReference (String passengerId) {

        return rootReference.child("passenger").child(passengerId);
    }

    public Query getPassengerStatusReference (String passengerId) {

        return rootReference.child("passenger").child(passengerId).child("s");
    }

    public Query getPrePassengerReference (String passengerId) {

        return rootReference.child("prepassenger").child(passengerId);
    }

    public Query getFinishedRidePassengerReference (String rideId) {

        // Keyed by ride id under ride/finished/passenger, unlike the passenger nodes that are
        // keyed by passenger id.
        return rootReference.child("ride/finished").child("passenger").child(rideId);
    }

    public void setChatMessage (String passengerId, String nodeKey, Chat chat) {

        // Writes chat/{passengerId}/{nodeKey}, under the same chat root that getChatReference and
        // getChatRootReference read.
        rootReference.child("chat").child(passengerId).child(nodeKey).setValue(chat);

    }

    public void setPassengerCard (String passengerId, Card card) {

        rootReference.child("passenger").child(passengerId).child("p").setValue(card);

    }

    /**
     * setValue replaces whatever is stored under that key, including any whole subtree.
     */
    public void setDriverValue (String driverId, String key, Object value) {

        rootReference.child("driver").child(driverId).child(key).setValue(value);

    }

    public void setPassengerFamily (String passengerId, Family family) {

        rootReference.child("passenger").child(passengerId).child("f").setValue(family);
    }

    public void setPassenger (String passengerId, Passenger passenger) {

        // setValue replaces the whole passenger node, so children such as p, f and s become
        // whatever passenger holds.
        rootReference.child("passenger").child(passengerId).setValue(passenger);
    }

    public void setPassengerValue (String passengerId, String key , Object value) {

        rootReference.child("passenger").child(passengerId).child(key).setValue(value);
    }

    public void resetPassengerStatus (String passengerId) {

        // Writes 0 to passenger/{id}/s/st, inside the node that getPassengerStatusReference
        // returns.
        rootReference.child("passenger").child(passengerId).child("s").child("st").setValue(0);
    }

    public void setPrePassenger (String passengerId, Passenger passenger) {

        rootReference.child("prepassenger").child(passengerId).setValue(passenger);

    }

    public void setPendingRide (String passengerId, Ride ride) {

        // Pending rides are keyed by passenger id, so each call replaces any earlier pending ride
        // for that passenger.
        rootReference.child("ride/pending").child(passengerId).setValue(ride);
    }

    public void setPendingRideValue (String passengerId, String key, Object value) {

        rootReference.child("ride/pending").child(passengerId).child(key).setValue(value);
    }

    public void setPendingRideStatus (String passengerId, Integer status) {

        // A null status removes the st child, because setValue(null) deletes data at that
        // location.
        rootReference.child("ride/pending").child(passengerId).child("s").child("st").setValue(status);
    }

    private static class InstanceHolder {

        private static final FirebasePaths instance = new FirebasePaths();
    }

}
