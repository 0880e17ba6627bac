/*
 * Holds the fixed inputs of one IPC mediator, assembled through the nested Builder. The builder
 * starts with an empty web view token, the General use case, no capabilities and no badge. Each
 * with-method overwrites its value, except withIPCCapability, which appends. build copies the
 * capability list into an unmodifiable list, so later builder calls leave a built scope unchanged.
 * The badge address, the only nullable input, is handed out as an Optional.
 */
package cz.dorvezo.softphone.browser.ipc.mediator;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import cz.dorvezo.libsoftphone.badge.BadgeAddress;
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase;

/**
 * What one IPC mediator is built with: the token of its web view, its use case, the badge it
 * feeds, and the capabilities answering the page's requests, in registration order.
 */
public final class IPCMediatorScope
{
	@NonNull
	private final Context mContext;
	@NonNull
	private final String mWebViewToken;
	@NonNull
	private final ManagerUsecase mManagerUsecase;
	@NonNull
	private final List<IPCCapability> mIPCCapabilities;
	@Nullable
	private final BadgeAddress mBadgeAddress;

	private IPCMediatorScope( @NonNull Builder builder )
	{
		mContext = builder.mContext;
		mWebViewToken = builder.mWebViewToken;
		mManagerUsecase = builder.mManagerUsecase;
		// Copied, then wrapped: wrapping the builder's list directly would let capabilities added
		// after build show through.
		mIPCCapabilities = Collections.unmodifiableList( new ArrayList<>( builder.mIPCCapabilities ) );
		mBadgeAddress = builder.mBadgeAddress;
	}

	@NonNull
	public Context getContext()
	{
		return mContext;
	}

	@NonNull
	public String getWebViewToken()
	{
		return mWebViewToken;
	}

	@NonNull
	public ManagerUsecase getManagerUsecase()
	{
		return mManagerUsecase;
	}

	@NonNull
	public List<IPCCapability> getIPCCapabilities()
	{
		return mIPCCapabilities;
	}

	@NonNull
	public Optional<BadgeAddress> getBadgeAddress()
	{
		// Callers get Optional.empty when no badge was set or null was passed.
		return Optional.ofNullable( mBadgeAddress );
	}

	public static final class Builder
	{
		@NonNull
		private final Context mContext;
		/**
		 * An unset token stays empty; build does not check that one was given.
		 */
		@NonNull
		private String mWebViewToken = "";
		@NonNull
		private ManagerUsecase mManagerUsecase = ManagerUsecase.General;
		@NonNull
		private final List<IPCCapability> mIPCCapabilities = new ArrayList<>();
		@Nullable
		private BadgeAddress mBadgeAddress;

		public Builder( @NonNull Context context )
		{
			mContext = context;
		}

		@NonNull
		public Builder withWebViewToken( @NonNull String webViewToken )
		{
			mWebViewToken = webViewToken;
			return this;
		}

		@NonNull
		public Builder withManagerUsecase( @NonNull ManagerUsecase managerUsecase )
		{
			mManagerUsecase = managerUsecase;
			return this;
		}

		/**
		 * Capabilities are kept in the order added; the mediator uses the first one of each kind.
		 */
		@NonNull
		public Builder withIPCCapability( @NonNull IPCCapability capability )
		{
			// Duplicates are kept, so adding the same capability twice lists it twice.
			mIPCCapabilities.add( capability );
			return this;
		}

		@NonNull
		public Builder withBadgeAddress( @Nullable BadgeAddress badgeAddress )
		{
			// Null is accepted and clears a badge set earlier.
			mBadgeAddress = badgeAddress;
			return this;
		}

		@NonNull
		public IPCMediatorScope build()
		{
			// A builder can build again, and each scope gets its own capability snapshot.
			return new IPCMediatorScope( this );
		}
	}
}
