// Stand-in support: the small place list (placelist/places.txt) that the map search and location stand-ins work on.
package placelist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {

    /** System property holding the device position as "lat,lng". */
    public static final String LOCATION_PROPERTY = "stubs.location";
    static final String DEFAULT_LOCATION = "31.23040,121.47370";

    private static List<Place> places;

    private PlaceList() {
    }

    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final String street;
        public final String number;
        public final String district;
        public final String adcode;
        public final String city;
        public final String cityCode;
        public final String province;
        public final double lat;
        public final double lng;

        Place(String id, String[] f) {
            this.id = id;
            name = f[0];
            type = f[1];
            street = f[2];
            number = f[3];
            district = f[4];
            adcode = f[5];
            city = f[6];
            cityCode = f[7];
            province = f[8];
            lat = Double.parseDouble(f[9]);
            lng = Double.parseDouble(f[10]);
        }

        /** Street and number, e.g. "文三路259号". */
        public String address() {
            return street + number;
        }

        /** Province, city, district, street and number. */
        public String fullAddress() {
            return province + city + district + address();
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = PlaceList.class.getResourceAsStream("places.txt");
            if (in == null) {
                throw new IllegalStateException("placelist/places.txt is not on the class path");
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        list.add(new Place("P" + (list.size() + 1), line.split(",")));
                    }
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The device position from the stubs.location property, or the default, as {lat, lng}. */
    public static double[] here() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** All places, nearest to the point first. */
    public static List<Place> byDistance(final double lat, final double lng) {
        List<Place> list = new ArrayList<Place>(all());
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
        return list;
    }

    public static Place nearest(double lat, double lng) {
        return byDistance(lat, lng).get(0);
    }

    /**
     * Places whose name, type or address holds the keyword, whose type holds one of the
     * "|"-separated types, and whose city matches; an empty or null condition matches all.
     */
    public static List<Place> find(String keyword, String types, String city) {
        List<Place> found = new ArrayList<Place>();
        for (Place p : all()) {
            boolean keywordOk = isEmpty(keyword) || p.name.contains(keyword) || p.type.contains(keyword)
                    || p.address().contains(keyword);
            boolean typeOk = isEmpty(types);
            if (!typeOk) {
                for (String t : types.split("\\|")) {
                    typeOk |= t.length() > 0 && p.type.contains(t);
                }
            }
            boolean cityOk = isEmpty(city) || p.city.contains(city) || city.contains(p.city);
            if (keywordOk && typeOk && cityOk) {
                found.add(p);
            }
        }
        return found;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
