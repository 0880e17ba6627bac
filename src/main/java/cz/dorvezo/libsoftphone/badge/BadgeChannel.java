package cz.dorvezo.libsoftphone.badge;

/**
 * Channels used for counting notification badges.
 * The badges are addressed based on the badge channel's name.
 */
public interface BadgeChannel {
    /**
     * @return the channel's name.
     */
    String getName();

    /**
     * @return the full address to the channel.
     */
    default BadgeAddress getAddress() {
        // The default address carries only the channel name, with no sub-channel.
        return BadgeAddress.Builder
                .ofChannel(getName())
                .build();
    }

    /**
     * Channel for messages badges.
     */
    final class Messages implements BadgeChannel {
        @Override
        public String getName() {
            return "messages";
        }
    }

    /**
     * Channel for remote calls badges, optionally scoped to an account.
     */
    final class RemoteCalls implements BadgeChannel {
        /**
         * This uses the same name, "calls", as Calls. For the same account id, both classes build
         * identical addresses.
         */
        @Override
        public String getName() {
            return "calls";
        }

        /**
         * This is null when the channel was created without an account, and that null is passed on
         * as the sub-channel.
         */
        private final String mAccountId;

        public RemoteCalls() {
            mAccountId = null;
        }

        public RemoteCalls(String accountId) {
            mAccountId = accountId;
        }

        @Override
        public BadgeAddress getAddress() {
            return BadgeAddress.Builder
                    .ofChannel(getName())
                    .setSubChannel(mAccountId)
                    .build();
        }
    }

    /**
     * Channel for calls badges, optionally scoped to an account.
     */
    final class Calls implements BadgeChannel {
        /**
         * This uses the same name, "calls", as RemoteCalls. For the same account id, both classes
         * build identical addresses.
         */
        @Override
        public String getName() {
            return "calls";
        }

        /**
         * This is null when the channel was created without an account, and that null is passed on
         * as the sub-channel.
         */
        private final String mAccountId;

        public Calls() {
            mAccountId = null;
        }

        public Calls(String accountId) {
            mAccountId = accountId;
        }

        @Override
        public BadgeAddress getAddress() {
            return BadgeAddress.Builder
                    .ofChannel(getName())
                    .setSubChannel(mAccountId)
                    .build();
        }
    }

    /**
     * Channel for history badges.
     */
    final class History implements BadgeChannel {
        @Override
        public String getName() {
            return "history";
        }
    }

    /**
     * Channel for browser badges.
     */
    final class Browser implements BadgeChannel {
        @Override
        public String getName() {
            return "browser";
        }
    }

    /**
     * Channel for voicemail badges.
     */
    final class VoiceMail implements BadgeChannel {
        @Override
        public String getName() {
            return "voicemail";
        }
    }

    /**
     * Channel for conferencing badges.
     */
    final class Conferencing implements BadgeChannel {
        @Override
        public String getName() {
            return "conferencing";
        }
    }

    /**
     * Channel for quick dial badges.
     */
    final class QuickDial implements BadgeChannel {
        @Override
        public String getName() {
            return "quick_dial";
        }
    }

    /**
     * Channel for contacts badges.
     */
    final class Contacts implements BadgeChannel {
        @Override
        public String getName() {
            return "contacts";
        }
    }

    /**
     * Channel for linkup messaging badges.
     */
    final class LinkupMessaging implements BadgeChannel {
        @Override
        public String getName() {
            return "linkup_messaging";
        }
    }
}
