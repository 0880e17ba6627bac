package cz.dorvezo.libsoftphone.tracking;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.libsoftphone.support.SDKServices;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Submits basic statistic data to the registered collector (if any).
 */
public interface TrackingService extends SDKServices.Service {
	/**
	 * Builds an event for the given instrument object.
	 * @param instrument Object identifying the reported component.
	 * @return Event instance.
	 */
	@NotNull
	Event createEvent(@NotNull final Object instrument);

	/**
	 * Builds an event for the given class.
	 * @param instrument Class identifying the reported component.
	 * @return Event instance.
	 */
	@NotNull
	Event createEvent(final Class<?> instrument);

	/**
	 * Builds an event with the given name.
	 * @param instrument Name of the feature.
	 * @return Event instance.
	 */
	@NotNull Event createEvent(@Nullable final String instrument);

	/**
	 * @return True when tracking based on Firebase is enabled.
	 */
	boolean isFirebaseTrackingEnabled();

	/**
	 * Submits a generic tracking data.
	 */
	void submitData(@NotNull final Data data);

	void submitTestingEvent();

	void submitException(@NotNull Throwable throwable);

	/**
	 * Collects details about a tracked target. Closing the event submits it.
	 */
	interface Event extends AutoCloseable {
		Event addDetail(@NotNull String key, @NotNull String value);

		/**
		 * Typed overloads all store the String.valueOf text, so a boolean arrives as "true" or
		 * "false".
		 */
		default Event addDetail(@NotNull final String key, final boolean value) {
			return addDetail(key, String.valueOf(value));
		}

		default Event addDetail(@NotNull final String key, final int value) {
			return addDetail(key, String.valueOf(value));
		}

		default Event addDetail(@NotNull final String key, final long value) {
			return addDetail(key, String.valueOf(value));
		}

		default Event addDetail(@NotNull final String key, final float value) {
			return addDetail(key, String.valueOf(value));
		}

		default Event addDetail(@NotNull final String key, final double value) {
			return addDetail(key, String.valueOf(value));
		}

		default Event addDetail(@NotNull final String key, @NotNull final Object value) {
			return addDetail(key, String.valueOf(value));
		}

		/**
		 * Submits the collected values.
		 */
		@Override
		default void close() {
			// Closing submits, so a try-with-resources block sends the event on exit.
			submit();
		}

		/**
		 * Stops tracking without submitting the data.
		 */
		void dismiss();

		/**
		 * Sends the collected data.
		 */
		void submit();

	}

	/**
	 * Basic tracking data with its details kept in insertion order.
	 */
	class Data {

		public final TrackingType type;
		public final String title;

		/**
		 * LinkedHashMap keeps details in insertion order; re-adding a key replaces its value but
		 * keeps its original position.
		 */
		private final Map<String, String> data = new LinkedHashMap<>();

		public Data(final TrackingType type, final String title) {
			this.type = type;
			this.title = title;
			// The title is always the first detail, keyed by the type's value; a later detail with
			// the same key overwrites it.
			addDetail(type.value, title);
		}

		public Data addDetail(@NotNull final String key, @NotNull final String value) {
			Objects.requireNonNull(key, "Key cannot be null");
			Objects.requireNonNull(value, "Value cannot be null");
			data.put(key, value);
			return this;
		}

		public Data addAllDetails(@NotNull final Map<String, String> data) {
			Objects.requireNonNull(data, "Details cannot be null");
			// Entries whose keys are already present overwrite the existing values.
			this.data.putAll(data);
			return this;
		}

		@NonNull
		public Map<String, String> toMap() {
			// Read-only view, not a copy: details added later show up in it.
			return Collections.unmodifiableMap(data);
		}
	}

	/**
	 * No-op implementation: events accept details and discard them, and nothing is ever submitted.
	 */
	class Unsupported extends ServiceImpl<SDKServices.Service> implements TrackingService {
		@NotNull
		@Override
		public Event createEvent(@Nullable final String instrument) {
			return new Event() {
				@Override
				public Event addDetail(@NotNull final String key, @NotNull final String value) {
					return this;
				}

				@Override
				public void dismiss() {
				}

				@Override
				public void submit() {

				}
			};
		}

		@NotNull
		@Override
		public Event createEvent(final Class<?> instrument) {
			// Throws NullPointerException on a null class, because the simple name is read from
			// it.
			return createEvent(instrument.getSimpleName());
		}

		@Override
		public Event createEvent(@NotNull final Object instrument) {
			// Reports under the runtime class of the object, not the object itself.
			return createEvent(instrument.getClass());
		}

		@Override
		public void acquireDependencies(@NonNull final ServiceResolver<SDKServices.Service> serviceResolver) {

		}

		@Override
		public boolean isFirebaseTrackingEnabled() {
			return false;
		}

		@Override
		public void submitData(@NotNull final Data data) {

		}

		@Override
		public void submitTestingEvent() {

		}

		@Override
		public void submitException(@NotNull final Throwable throwable) {

		}
	}
}
