// Stand-in for the Places SDK's Place: a chosen place with its name, address parts and position.
// Parcelable so it can travel back to the app as an extra of the result Intent (see Autocomplete).
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Place implements Parcelable {
    /** The kinds of place data an autocomplete request can ask for. */
    public enum Field {
        /**
         * This stub has only these three fields, unlike the Places SDK's Place.Field, which also
         * lists others such as ID, ADDRESS and TYPES.
         */
        NAME,
        ADDRESS_COMPONENTS,
        LAT_LNG
    }

    /**
     * Only the name, address parts and position are kept, while the Places SDK's Place also
     * carries an id, an address, types and more; this stub has no getters for them.
     */
    private final String name;
    private final AddressComponents addressComponents;
    private final LatLng latLng;

    private Place(String name, AddressComponents addressComponents, LatLng latLng) {
        this.name = name;
        this.addressComponents = addressComponents;
        this.latLng = latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    /** The address parts, or null when none were set. */
    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    /** The position, or null when none was set. */
    public LatLng getLatLng() {
        return latLng;
    }

    public static final class Builder {
        private String name;
        private AddressComponents addressComponents;
        private LatLng latLng;

        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAddressComponents(AddressComponents addressComponents) {
            this.addressComponents = addressComponents;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(name, addressComponents, latLng);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        if (addressComponents == null) {
            out.writeInt(-1);
        } else {
            List<AddressComponent> list = addressComponents.asList();
            out.writeInt(list.size());
            for (AddressComponent component : list) {
                out.writeString(component.getName());
                out.writeStringList(component.getTypes());
            }
        }
        out.writeInt(latLng == null ? 0 : 1);
        if (latLng != null) {
            out.writeDouble(latLng.latitude);
            out.writeDouble(latLng.longitude);
        }
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            Builder builder = builder().setName(in.readString());
            int count = in.readInt();
            if (count >= 0) {
                List<AddressComponent> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    String componentName = in.readString();
                    List<String> types = new ArrayList<>();
                    in.readStringList(types);
                    list.add(AddressComponent.builder(componentName, types).build());
                }
                builder.setAddressComponents(AddressComponents.newInstance(list));
            }
            if (in.readInt() == 1) {
                builder.setLatLng(new LatLng(in.readDouble(), in.readDouble()));
            }
            return builder.build();
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
