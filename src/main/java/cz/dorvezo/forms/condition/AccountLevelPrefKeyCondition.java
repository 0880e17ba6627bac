/*
 * Evaluates a per-account property against a configured check over a chosen group of accounts. The
 * constructor reads the key, value, method and account filter from JSON. When no method is given,
 * it builds an equality validator from the value. evaluate picks accounts by the filter, reads
 * each account's property by the key, and passes the property to the validator. Any-filters need
 * one matching account, All-filters need every account to match, and Default checks only the
 * default account.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.validator.EqualValidator;
import cz.dorvezo.forms.validator.Validator;
import cz.dorvezo.util.AccountExt;
import cz.dorvezo.util.Types;

import java.util.Optional;

/**
 * Validates an account preference of the accounts selected by the account filter.
 * Either the method or the value must be specified.
 */
public class AccountLevelPrefKeyCondition extends Condition {

	private static final Log LOG = createLog(PrefKeyCondition.class);

	public enum AccountFilter {
		Any,
		AnyEnabled,
		AnyDisabled,
		All,
		AllEnabled,
		AllDisabled,
		Default;

		/**
		 * Names are matched ignoring case, so "allenabled" gives AllEnabled. A null or unknown
		 * name falls back to Any.
		 */
		public static AccountFilter fromString(String name) {
			for (AccountFilter value : values()) {
				if (value.name().equalsIgnoreCase(name)) {
					return value;
				}
			}

			return Any;
		}
	}

	public static class Attributes extends Condition.Attributes {
		public static final String KEY		= "key";
		public static final String VALUE	= "value";
		public static final String METHOD 	= "method";
		public static final String ACCOUNT_FILTER = "accountFilter";
	}

	protected String mKey;
	protected Json mValue;
	protected Validator mMethod;
	protected AccountFilter mAccountFilter;

	public AccountLevelPrefKeyCondition(Context context, Json.Dict json) {
		super(context, json);

		mMethod = Validator.inflate(this, json == null ? null : json.get(Attributes.METHOD));
		mKey = Types.getString(json == null ? null : json.get(Attributes.KEY));
		mValue = json == null ? null : json.get(Attributes.VALUE);
		// Without JSON the filter is Any. mAccountFilter is never null, because fromString always
		// returns a value.
		mAccountFilter = json == null ? AccountFilter.Any : AccountFilter.fromString(Types.getString(json.get(Attributes.ACCOUNT_FILTER)));

		// An explicit method wins. The value only becomes an equality check when no method is
		// given.
		if (mMethod == null && mValue != null) {
			mMethod = new EqualValidator(context, mValue);
		}

		// With neither a method nor a value, mMethod stays null and evaluate returns false every
		// time.
		if (mMethod == null) {
			LOG.error("Invalid specification");
		}
	}

	@Override
	protected boolean evaluate() {
		if (mMethod == null) {
			return false;
		}

		switch (mAccountFilter) {
			case Any:
				return AccountExt.filterAccounts(AccountExt.AccountFilter.All)
						.anyMatch(this::doValueEvaluate);
			case AnyEnabled:
				return AccountExt.filterAccounts(AccountExt.AccountFilter.Enabled)
						.anyMatch(this::doValueEvaluate);
			case AnyDisabled:
				return AccountExt.filterAccounts(AccountExt.AccountFilter.Disabled)
						.anyMatch(this::doValueEvaluate);
			// allMatch on an empty stream is true, so All with no accounts, or AllEnabled with
			// none enabled, evaluates true. The Any cases use anyMatch, which gives false on an
			// empty stream.
			case All:
				return AccountExt.filterAccounts(AccountExt.AccountFilter.All)
						.allMatch(this::doValueEvaluate);
			case AllEnabled:
				return AccountExt.filterAccounts(AccountExt.AccountFilter.Enabled)
						.allMatch(this::doValueEvaluate);
			case AllDisabled:
				return AccountExt.filterAccounts(AccountExt.AccountFilter.Disabled)
						.allMatch(this::doValueEvaluate);
			case Default:
				// With no default account the Optional is empty and the result is false.
				return AccountExt.findDefaultAccount()
						.map(this::doValueEvaluate)
						.orElse(false);
		}
		// Same result as the Any case. It is reached only for a filter value that has no case
		// above.
		return AccountExt.filterAccounts(AccountExt.AccountFilter.All)
				.anyMatch(this::doValueEvaluate);
	}

	private boolean doValueEvaluate(AccountExt.AccountInfo accountInfo) {
		// An account that lacks the property yields an empty Optional, which counts as no match.
		return selectProp(accountInfo)
				.map(this::doMethodEvaluate)
				.orElse(false);
	}

	private Optional<?> selectProp(AccountExt.AccountInfo accountInfo) {
		// The JSON type of the configured value decides whether the key is read as a boolean or as
		// a string property. Without a value the key is read as a string property.
		if (mValue != null && mValue.isBool()) {
			return accountInfo.getBoolProp(mKey);
		} else {
			return accountInfo.getStringProp(mKey);
		}
	}

	private boolean doMethodEvaluate(Object prop) {
		// A null result from the validator counts as a match, and any non-null result counts as a
		// failure.
		return mMethod.validate(prop) == null;
	}

	/**
	 * Nothing is bound, so a widget value change never triggers a new evaluation of this
	 * condition.
	 */
	@Override
	public void bind(Item widget) {
		// not possible
	}
}
