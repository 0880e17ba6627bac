/*
 * Picks the device type that decides the GUI layout. A stored user choice wins; otherwise the
 * results of two hardware detector queries are ranked, and phone is the fallback. onServiceStarted
 * creates the storage Eventual and the detector, either from injected factories or from the
 * default create calls. Every other method reads those two fields, so onServiceStarted has to run
 * first. resolveDeviceType feeds both isLikelyTablet and the tracking report. setUserOverride and
 * clearUserOverride write the stored choice that resolveDeviceType reads back.
 */
package cz.dorvezo.libsoftphone.internal.service.device;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.commons.ref.Eventual;
import cz.dorvezo.libsoftphone.internal.service.device.HardwareDeviceDetector.DetectionResult;
import cz.dorvezo.libsoftphone.internal.service.device.UserDeviceTypeSelectionStorage.StoredDeviceType;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.libsoftphone.tracking.TrackingService;
import cz.dorvezo.libsoftphone.tracking.TrackingType;

import java.util.function.Supplier;

/**
 * The role of this service is to decide which GUI layout is more optimal for this device.
 * First the Service checks if the user has already set the device type.
 * If the user has not set the device type, the service tries to detect if the device is a tablet.
 * If the user has not set the device type and the device type cannot be detected, phone is preferred.
 */
public class DeviceCharacteristicsServiceImpl extends ServiceImpl<SDKServices.Service> implements DeviceCharacteristicsService {
    private static final Log LOG = new Log(DeviceCharacteristicsServiceImpl.class);

    /**
     * When left null, onServiceStarted falls back to UserDeviceTypeSelectionStorage.create(this).
     */
    private Supplier<Eventual<UserDeviceTypeSelectionStorage>> mDeviceCharacteristicsStorageFactory;
    private Eventual<UserDeviceTypeSelectionStorage> mDeviceCharacteristicsStorage;
    /**
     * When left null, onServiceStarted falls back to HardwareDeviceDetector.create(this).
     */
    private Supplier<HardwareDeviceDetector> mHardwareDeviceDetectorFactory;
    private HardwareDeviceDetector mHardwareDeviceDetector;

    /**
     * Takes effect only if called before onServiceStarted, because the factory is read there once.
     */
    public void setDeviceCharacteristicsStorageFactory(Supplier<Eventual<UserDeviceTypeSelectionStorage>> storageFactory) {
        mDeviceCharacteristicsStorageFactory = storageFactory;
    }

    public void setHardwareDeviceDetectorFactory(Supplier<HardwareDeviceDetector> hardwareDeviceDetectorFactory) {
        mHardwareDeviceDetectorFactory = hardwareDeviceDetectorFactory;
    }

    private Eventual<UserDeviceTypeSelectionStorage> createDeviceCharacteristicsStorageProvider() {
        if (mDeviceCharacteristicsStorageFactory != null) {
            return mDeviceCharacteristicsStorageFactory.get();
        }

        return UserDeviceTypeSelectionStorage.create(this);
    }
    private HardwareDeviceDetector createHardwareDeviceDetector() {
        if (mHardwareDeviceDetectorFactory != null) {
            return mHardwareDeviceDetectorFactory.get();
        }

        return HardwareDeviceDetector.create(this);
    }

    @Override
    public void onServiceStarted() {
        // Both fields are set only here. Calling resolveDeviceType, the override methods or
        // reportDeviceTypeToTracking before start dereferences null.
        mDeviceCharacteristicsStorage = createDeviceCharacteristicsStorageProvider();
        mHardwareDeviceDetector = createHardwareDeviceDetector();
    }

    @Override
    public Eventual<ResolvedDeviceType> resolveDeviceType() {
        // The result is derived from the storage through map, so whether it has a value depends on
        // the storage Eventual. The callers below check hasValue before get.
        return mDeviceCharacteristicsStorage.map(storage -> {
            var userSet = storage.getUserSetDeviceType();

            // Unselected, or any other stored value, falls through to hardware detection.
            if (userSet == StoredDeviceType.Tablet) {
                LOG.info("User set device type to tablet");
                return ResolvedDeviceType.Tablet;
            } else if (userSet == StoredDeviceType.Phone) {
                LOG.info("User set device type to phone");
                return ResolvedDeviceType.Phone;
            }

            // Both detections run every time, and their results are ranked: certain phone, certain
            // tablet, possible phone, possible tablet. For example, tablet Detected with phone
            // PossiblyDetected gives Tablet, and both Detected gives Phone.
            var tabletDetection = mHardwareDeviceDetector.detectDevice(HardwareDeviceDetector.DeviceType.Tablet);
            var phoneDetection = mHardwareDeviceDetector.detectDevice(HardwareDeviceDetector.DeviceType.Phone);

            if (phoneDetection == DetectionResult.Detected) {
                LOG.info("Detected phone");
                return ResolvedDeviceType.Phone;
            }

            if (tabletDetection == DetectionResult.Detected) {
                LOG.info("Detected tablet");
                return ResolvedDeviceType.Tablet;
            }

            if (phoneDetection == DetectionResult.PossiblyDetected) {
                LOG.info("Probably phone");
                return ResolvedDeviceType.ProbablyPhone;
            }

            if (tabletDetection == DetectionResult.PossiblyDetected) {
                LOG.info("Probably tablet");
                return ResolvedDeviceType.ProbablyTablet;
            }

            // Reached when neither query reports Detected or PossiblyDetected. Phone is returned,
            // which areWeCertain counts as certain.
            LOG.warning("Unable to detect device type, defaulting to phone");
            return ResolvedDeviceType.Phone;
        });
    }

    @Override
    public void setUserOverride(UserSetDeviceType type) {
        // onValue applies the write to the storage held by the Eventual. Only Phone maps to
        // StoredDeviceType.Phone; every other argument is stored as Tablet.
        mDeviceCharacteristicsStorage.onValue(storage -> {
            if (type == UserSetDeviceType.Phone){
                storage.setUserSetDeviceType(StoredDeviceType.Phone);
            } else {
                storage.setUserSetDeviceType(StoredDeviceType.Tablet);
            }
        });

    }

    @Override
    public void clearUserOverride() {
        mDeviceCharacteristicsStorage.onValue(storage -> {
            // Unselected makes resolveDeviceType skip both override branches and go back to
            // detection.
            storage.setUserSetDeviceType(StoredDeviceType.Unselected);
        });
    }

    @Override
    public void reportDeviceTypeToTracking() {
        var phoneDetection = mHardwareDeviceDetector.detectDevice(HardwareDeviceDetector.DeviceType.Phone);
        var tabletDetection = mHardwareDeviceDetector.detectDevice(HardwareDeviceDetector.DeviceType.Tablet);
        // Only ambiguous hardware is reported: if either query's result counts as certain, nothing
        // is sent.
        if (phoneDetection.areWeCertain() || tabletDetection.areWeCertain()) {
            // No need to be reported to tracking
            return;
        }

        var report = new TrackingService.Data(TrackingType.Event, "device_type");
        HardwareDeviceDescriptor.forThisDevice().toMap().forEach(report::addDetail);
        report.addDetail("detection_phone_result", phoneDetection.name());
        report.addDetail("detection_tablet_result", tabletDetection.name());
        // The resolved type includes any user override, so it may differ from the two raw results
        // above. Without a storage value it is recorded as unknown.
        var resolveDevice = resolveDeviceType();
        if (resolveDevice.hasValue()) {
            report.addDetail("resolved_device_type", resolveDevice.get().name());
        } else {
            report.addDetail("resolved_device_type", "unknown");
        }

        // TrackingService is looked up at call time; acquireDependencies resolves nothing.
        var trackingService = SDKServices.get(TrackingService.class);
        trackingService.submitData(report);
    }

    @Override
    public boolean isLikelyTablet() {
        // Without a storage value this returns false, meaning the phone layout.
        var resolveDevice = resolveDeviceType();
        if (!resolveDevice.hasValue()) {
            return false;
        }
        // Probably types are rounded to their certain counterpart, so ProbablyTablet also counts
        // as a tablet here.
        var autoPickedType = UserSetDeviceType.fromResolvedDeviceType(resolveDevice.get());
        return autoPickedType == UserSetDeviceType.Tablet;
    }

    @Override
    public void acquireDependencies(ServiceResolver<SDKServices.Service> resolver) {

    }


}
