/*
 * Immutable settings value for place categories, made from a builder whose boxed fields use null
 * to mean unset. The private constructor reads each builder field and substitutes its default when
 * that field is null, so the no-argument constructor gives the all-defaults instance. equals,
 * hashCode and toString cover all eight fields, so two settings compare by value and a change can
 * be detected.
 */
package com.nornera.android.location.private_;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Objects;

/**
 * Settings of the place categories: home and work, grocery stores and shopping malls.
 * A value left unset in the builder takes its default.
 */
public class PlaceCategoriesSettings {

    private final boolean enabled;
    private final float groceryStoresSimilarity;
    /**
     * The lists are kept as the builder received them, not copied.
     */
    private final List<String> groceryNames;
    private final int homeWorkRadius;
    /**
     * The latency fields are in milliseconds, as their defaults come from TimeUnit.toMillis.
     */
    private final long homeWorkLatency;
    private final long shoppingMallsLatency;
    private final List<String> shoppingNames;
    private final double velocityThreshold;

    /**
     * Gives enabled false, similarity 0.8, empty name lists, radius 200, latencies of 3,600,000
     * and 1,800,000 ms, and a velocity threshold of 1.5.
     */
    public PlaceCategoriesSettings() {
        this(new PlaceCategoriesSettingsBuilder());
    }

    private PlaceCategoriesSettings(PlaceCategoriesSettingsBuilder builder) {
        // Each null check turns an unset builder field into its default, so calling a setter with
        // null restores the default rather than storing null.
        enabled = builder.enabled != null ? builder.enabled : false;
        groceryStoresSimilarity = builder.groceryStoresSimilarity != null ? builder.groceryStoresSimilarity : 0.8f;
        // The default is the shared immutable empty list, so adding to it throws
        // UnsupportedOperationException.
        groceryNames = builder.groceryNames != null ? builder.groceryNames : Collections.<String>emptyList();
        homeWorkRadius = builder.homeWorkRadius != null ? builder.homeWorkRadius : 200;
        // TimeUnit.HOURS.toMillis(1) is 3,600,000; MINUTES.toMillis(30) on the next line is
        // 1,800,000.
        homeWorkLatency = builder.homeWorkLatency != null ? builder.homeWorkLatency : TimeUnit.HOURS.toMillis(1);
        shoppingMallsLatency = builder.shoppingMallsLatency != null ? builder.shoppingMallsLatency : TimeUnit.MINUTES.toMillis(30);
        shoppingNames = builder.shoppingNames != null ? builder.shoppingNames : Collections.<String>emptyList();
        velocityThreshold = builder.velocityThreshold != null ? builder.velocityThreshold : 1.5;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getGroceryStoresSimilarity() {
        return groceryStoresSimilarity;
    }

    public List<String> getGroceryNames() {
        return groceryNames;
    }

    public int getHomeWorkRadius() {
        return homeWorkRadius;
    }

    public long getHomeWorkLatency() {
        return homeWorkLatency;
    }

    public long getShoppingMallsLatency() {
        return shoppingMallsLatency;
    }

    public List<String> getShoppingNames() {
        return shoppingNames;
    }

    public double getVelocityThreshold() {
        return velocityThreshold;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlaceCategoriesSettings that = (PlaceCategoriesSettings) o;
        // The float and the double go through Objects.equals, and so through Float.equals and
        // Double.equals: NaN equals NaN and 0.0 differs from -0.0, which matches what Objects.hash
        // uses. Lists compare element by element, in order.
        return enabled == that.enabled
                && Objects.equals(groceryStoresSimilarity, that.groceryStoresSimilarity)
                && Objects.equals(groceryNames, that.groceryNames)
                && homeWorkRadius == that.homeWorkRadius
                && homeWorkLatency == that.homeWorkLatency
                && shoppingMallsLatency == that.shoppingMallsLatency
                && Objects.equals(shoppingNames, that.shoppingNames)
                && Objects.equals(velocityThreshold, that.velocityThreshold);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight values that equals compares, so equal settings hash alike.
        return Objects.hash(enabled, groceryStoresSimilarity, groceryNames, homeWorkRadius, homeWorkLatency, shoppingMallsLatency, shoppingNames, velocityThreshold);
    }

    @Override
    public String toString() {
        return "PlaceCategoriesSettings{" +
                "enabled=" + enabled +
                ", groceryStoresSimilarity=" + groceryStoresSimilarity +
                ", groceryNames=" + groceryNames +
                ", homeWorkRadius=" + homeWorkRadius +
                ", homeWorkLatency=" + homeWorkLatency +
                ", shoppingMallsLatency=" + shoppingMallsLatency +
                ", shoppingNames=" + shoppingNames +
                ", velocityThreshold=" + velocityThreshold +
                '}';
    }

    /**
     * The fields are boxed so that null marks a value not set; build can be called more than once,
     * and each call yields a new settings object.
     */
    public static class PlaceCategoriesSettingsBuilder {

        private Boolean enabled;
        private Float groceryStoresSimilarity;
        private List<String> groceryNames;
        private Integer homeWorkRadius;
        private Long homeWorkLatency;
        private Long shoppingMallsLatency;
        private List<String> shoppingNames;
        private Double velocityThreshold;

        /**
         * Each setter returns this for chaining; for example, new
         * PlaceCategoriesSettingsBuilder().setEnabled(true).setHomeWorkRadius(300).build() keeps
         * the other six defaults.
         */
        public PlaceCategoriesSettingsBuilder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PlaceCategoriesSettingsBuilder setGroceryStoresSimilarity(Float groceryStoresSimilarity) {
            this.groceryStoresSimilarity = groceryStoresSimilarity;
            return this;
        }

        /**
         * The list is stored by reference, so a later change to it by the caller shows in the
         * built settings.
         */
        public PlaceCategoriesSettingsBuilder setGroceryNames(List<String> groceryNames) {
            this.groceryNames = groceryNames;
            return this;
        }

        public PlaceCategoriesSettingsBuilder setHomeWorkRadius(Integer homeWorkRadius) {
            this.homeWorkRadius = homeWorkRadius;
            return this;
        }

        public PlaceCategoriesSettingsBuilder setHomeWorkLatency(Long homeWorkLatency) {
            this.homeWorkLatency = homeWorkLatency;
            return this;
        }

        public PlaceCategoriesSettingsBuilder setShoppingMallsLatency(Long shoppingMallsLatency) {
            this.shoppingMallsLatency = shoppingMallsLatency;
            return this;
        }

        public PlaceCategoriesSettingsBuilder setShoppingNames(List<String> shoppingNames) {
            this.shoppingNames = shoppingNames;
            return this;
        }

        public PlaceCategoriesSettingsBuilder setVelocityThreshold(Double velocityThreshold) {
            this.velocityThreshold = velocityThreshold;
            return this;
        }

        public PlaceCategoriesSettings build() {
            return new PlaceCategoriesSettings(this);
        }
    }
}
