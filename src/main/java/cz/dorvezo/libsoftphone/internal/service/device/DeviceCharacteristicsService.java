package cz.dorvezo.libsoftphone.internal.service.device;

import cz.dorvezo.commons.ref.Eventual;
import cz.dorvezo.libsoftphone.support.SDKServices;

public interface DeviceCharacteristicsService extends SDKServices.Service {

    enum ResolvedDeviceType {
        Phone,
        Tablet,
        ProbablyPhone,
        ProbablyTablet;

        /**
         * Only the two definite values count as certain; ProbablyPhone and ProbablyTablet are
         * guesses.
         */
        public boolean areWeCertain() {
            return this == Phone || this == Tablet;
        }
    }

    enum UserSetDeviceType {
        Phone,
        Tablet;

        /**
         * Provides the user set device type from a resolved device type.
         * This follows by using current resolved device type to set the user type (ignoring the ProbablyTablet and ProbablyPhone).
         */
        public static UserSetDeviceType fromResolvedDeviceType(ResolvedDeviceType resolvedDeviceType) {
            // A null argument throws NullPointerException from the switch itself, before the
            // default branch is reached.
            switch (resolvedDeviceType) {
                case Phone, ProbablyPhone -> {
                    return Phone;
                }
                case Tablet, ProbablyTablet -> {
                    return Tablet;
                }
                // Reached only if a ResolvedDeviceType constant is added without a matching case
                // here.
                default -> throw new IllegalArgumentException("Unknown device type: " + resolvedDeviceType);
            }
        }
    }

    Eventual<ResolvedDeviceType> resolveDeviceType();

    void setUserOverride(UserSetDeviceType type);

    void clearUserOverride();


    void reportDeviceTypeToTracking();

    boolean isLikelyTablet();
}
