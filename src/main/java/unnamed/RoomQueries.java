/*
 * Builds the SQL statement that stores an identity hash in room_master_table under id 42.
 */
package unnamed;

public class RoomQueries {

    public static String createIdentityHashQuery(String hash) {
        return ("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + hash + "')");
    }

}
