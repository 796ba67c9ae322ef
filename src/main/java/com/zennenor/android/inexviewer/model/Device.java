/*
 * Models one saved site: a name, a type of 0 or 1 that picks an admin or media capability, an
 * address with MAC, a login account, a push flag, a service-key label and an online state.
 * Instances come only from create or copyAs, which both build the capability to match the type;
 * getAdminType and getMediaType rely on that match when casting. copyFrom refreshes the mutable
 * parts in place, so a registry can keep one object per name, and it leaves name, type and label
 * as they were. Ordering goes through an optional DeviceComparer and falls back to name order.
 */
package com.zennenor.android.inexviewer.model;

import android.content.Context;

import com.zennenor.android.inexviewer.util.CryptoUtil;
import com.zennenor.android.redx.util.ByteUtil;

import java.util.Arrays;
import java.util.Locale;

public final class Device implements Comparable {
    private static final String TAG = Device.class.getSimpleName();

    /**
     * 0 selects AdminDeviceType and 1 selects MediaDeviceType for capability. No other value is
     * stored, since create rejects the rest and copyAs copies an existing type.
     */
    private int type = 0;
    private String name = "";
    private DeviceAddress address = DeviceAddress.of("", false);
    /**
     * Null only until create or copyAs fills it; toString dereferences it.
     */
    private DeviceType capability = null;
    private Account account = Account.of("", "");
    private Flag pushFlag = Flag.of(false);
    private Label label = Label.of("");
    private boolean online = false;

    /**
     * When null, compareWith falls back to plain name order. DeviceRegistry.add installs the
     * registry itself here.
     */
    private DeviceComparer comparer = null;

    public interface DeviceComparer {
        int compare(Device lhs, Device rhs);
    }

    private Device() {
        // NOP
    }

    /**
     * Returns null for any type other than 0 or 1, so callers must check the result. Only name,
     * type and a default capability are set; the other fields keep their empty defaults.
     */
    public static Device create(String name, int type) {
        Device device = null;
        switch (type) {
        case 0:
        case 1:
            device = new Device();
            device.type = type;
            device.name = name;
            device.capability = (0 == device.type ? AdminDeviceType.create() : MediaDeviceType.create());
            break;
        }
        return device;
    }

    /**
     * Builds a fresh device of the old one's type under newName, then pulls address, capability
     * settings, account, push flag and online state through copyFrom, which succeeds here because
     * the types match. The label is assigned, not copied, so both devices share one Label and a
     * service-key change on either shows in both.
     */
    public static Device copyAs(String newName, Device oldDevice) {
        Device device = new Device();
        device.type = oldDevice.type;
        device.name = newName;
        device.capability = (0 == device.type ? AdminDeviceType.create() : MediaDeviceType.create());
        device.label = oldDevice.label;
        device.copyFrom(oldDevice);
        return device;
    }

    public final String getName() {
        return this.name;
    }

    public void setComparer(DeviceComparer comparer) {
        this.comparer = comparer;
    }

    /**
     * Copies field by field into this device's own objects rather than swapping references, so
     * holders of getAddress() or getAccount() see the new values. Returns false and changes
     * nothing when the types differ; name and label are never touched.
     */
    public boolean copyFrom(Device device) {
        boolean result = false;
        do {
            if (this.type != device.type) {
                break;
            }
            this.address.copyFrom(device.address);
            // Both sides share a type here, so the matching getter returns non-null on each.
            if (0 == this.type) {
                this.getAdminType().copyFrom(device.getAdminType());
            } else {
                this.getMediaType().copyFrom(device.getMediaType());
            }
            this.account.copyFrom(device.account);
            this.pushFlag.copyFrom(device.pushFlag);
            this.online = device.online;
            result = true;
        } while (false);
        return result;
    }

    /**
     * With DeviceRegistry as comparer, devices with the same online state order by name. An
     * offline device sorts before an online one, since 0 - 1 = -1.
     */
    public int compareWith(Device device) {
        int result = 0;
        if (null != this.comparer) {
            result = this.comparer.compare(this, device);
        } else {
            result = this.name.compareTo(device.name);
        }
        return result;
    }

    public final Flag getPushFlag() {
        return this.pushFlag;
    }

    public final Label getLabel() {
        return this.label;
    }

    /**
     * Casts without a check, so comparing with a non-Device throws ClassCastException.
     */
    @Override
    public int compareTo(Object other) {
        return this.compareWith((Device) other);
    }

    public final Account getAccount() {
        return this.account;
    }

    public final DeviceAddress getAddress() {
        return this.address;
    }

    @Override
    public boolean equals(Object other) {
        boolean isSame = false;
        do {
            if (!super.equals(other)) {
                break;
            }
            Device target = (Device) other;
            if (this.type != target.type) {
                break;
            }
            if (0 != this.name.compareTo(target.name)) {
                break;
            }
            if (!this.address.equals(target.address)) {
                break;
            }
            if (!this.capability.equals(target.capability)) {
                break;
            }
            if (!this.account.equals(target.account)) {
                break;
            }
            if (this.online != target.online) {
                break;
            }
            if (this.pushFlag != target.pushFlag) {
                break;
            }
            isSame = true;
        } while (false);
        return isSame;
    }

    /**
     * Null for a type 0 device. For type 1 the cast holds because capability was built as a
     * MediaDeviceType.
     */
    public final MediaDeviceType getMediaType() {
        return (MediaDeviceType) (1 == this.type ? this.capability : null);
    }

    /**
     * Null for a type 1 device. For type 0 the cast holds because capability was built as an
     * AdminDeviceType.
     */
    public final AdminDeviceType getAdminType() {
        return (AdminDeviceType) (0 == this.type ? this.capability : null);
    }

    public boolean isOnline() {
        return this.online;
    }

    @Override
    public String toString() {
        // Four newline-terminated lines; the account line carries only the user id.
        String result = name + "\n"
                      + address.toString() + "\n"
                      + capability.toString() + "\n"
                      + account.toString() + "\n";
        return result;
    }

    /**
     * Holds a host string, a dvrns flag and a MAC. The mac array starts as six zero bytes and
     * stays exactly six long, which formatMac, copyFrom and setMac all assume.
     */
    public static final class DeviceAddress {
        private String address = "";
        private boolean dvrns = false;
        private byte[] mac = { 0, 0, 0, 0, 0, 0 };

        private DeviceAddress(String address, boolean dvrns) {
            this.address = address;
            this.dvrns = dvrns;
        }

        public static DeviceAddress of(String address, boolean dvrns) {
            return new DeviceAddress(address, dvrns);
        }

        public String getAddress() {
            return address;
        }

        /**
         * Walks the six octets in order and appends ByteUtil.toHex of each. With separator true a
         * '-' follows every octet but the last, giving five dashes in all.
         */
        public final String formatMac(boolean separator) {
            String result = "";
            for (int i = 0; i < 6; i++) {
                byte octet = mac[i];
                String formatted = ByteUtil.toHex(octet);
                result += formatted;
                if (separator) {
                    if (5 != i) {
                        result += "-";
                    }
                }
            }
            return result;
        }

        /**
         * Copies the MAC into this object's own array instead of sharing the source's.
         */
        public void copyFrom(DeviceAddress address) {
            this.address = address.address;
            this.dvrns = address.dvrns;
            System.arraycopy(address.mac, 0, this.mac, 0, 6);
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Dashes are stripped first, so a 17-character dashed form becomes 12 characters. Any
         * other length after stripping, for example 11, is replaced by twelve '0' characters.
         * Octet i is built from characters 2i and 2i+1: the first ByteUtil.hexValue result shifted
         * left by 4, plus the second, then narrowed to a byte.
         */
        public void setMac(String mac) {
            if (mac.contains("-")) {
                mac = mac.replaceAll("-", "");
            }
            if (12 != mac.length()) {
                mac = "000000000000";
            }
            for (int i = 0; i < 6; i++) {
                int upper = ByteUtil.hexValue(mac.charAt(i * 2));
                int lower = ByteUtil.hexValue(mac.charAt((i * 2) + 1));
                int value = ((upper << 4) + lower);
                this.mac[i] = (byte) value;
            }
        }

        public void setDvrns(boolean dvrns) {
            this.dvrns = dvrns;
        }

        public boolean isDvrns() {
            return dvrns;
        }

        public boolean equals(Object other) {
            boolean result = false;
            do {
                if (!super.equals(other)) {
                    break;
                }
                DeviceAddress target = (DeviceAddress) other;
                if (0 != this.address.compareTo(target.address)) {
                    break;
                }
                if (this.dvrns != target.dvrns) {
                    break;
                }
                if (!Arrays.equals(this.mac, target.mac)) {
                    break;
                }
                result = true;
            } while (false);
            return result;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "[%s] address = %s, fen = %s, mac = %s",
                        this.getClass().getSimpleName(), getAddress(), Boolean.toString(this.isDvrns()),
                        formatMac(false));
        }

    }

    /**
     * Base of the two capability kinds. type holds 0 for admin or 1 for media and is set once by
     * the subclass constructor.
     */
    public static class DeviceType {
        int type = 0;

        protected DeviceType(int deviceType) {
            this.type = deviceType;
        }

        public boolean equals(Object other) {
            boolean result = false;
            do {
                if (!super.equals(other)) {
                    break;
                }
                DeviceType target = (DeviceType) other;
                if (this.type != target.type) {
                    break;
                }
                result = true;
            } while (false);
            return result;
        }

    }

    public static final class MediaDeviceType extends DeviceType {
        /**
         * Four ports. ports[1], [2] and [3] back the watch, search and audio getters, so the
         * defaults give 8016, 10019 and 8116. ports[0] has no getter in this class.
         */
        private int[] ports = new int[] { 8200, 8016, 10019, 8116 };
        private boolean enabled = false;

        protected MediaDeviceType() {
            super(1);
        }

        public static MediaDeviceType create() {
            return new MediaDeviceType();
        }

        /**
         * Copies all four ports into this object's own array, then the enabled flag.
         */
        public void copyFrom(MediaDeviceType type) {
            System.arraycopy(type.ports, 0, this.ports, 0, 4);
            this.enabled = type.enabled;
        }

        public int getWatchPort() {
            return ports[1];
        }

        public int getSearchPort() {
            return ports[2];
        }

        public int getAudioPort() {
            return ports[3];
        }

        @Override
        public boolean equals(Object other) {
            boolean result = false;
            do {
                if (!super.equals(other)) {
                    break;
                }
                MediaDeviceType target = (MediaDeviceType) other;
                if (!Arrays.equals(this.ports, target.ports)) {
                    break;
                }
                if (this.enabled != target.enabled) {
                    break;
                }
                result = true;
            } while (false);
            return result;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "[%s] watch = %d, search = %d, audio = %d",
                        this.getClass().getSimpleName(), getWatchPort(), getSearchPort(), getAudioPort());
        }

    }

    public static final class AdminDeviceType extends DeviceType {
        /**
         * Admin port, 11001 by default. setPort changes it, and copyFrom takes the other object's
         * value.
         */
        private int port = 11001;

        protected AdminDeviceType() {
            super(0);
        }

        public static AdminDeviceType create() {
            return new AdminDeviceType();
        }

        void copyFrom(AdminDeviceType type) {
            this.port = type.port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        @Override
        public boolean equals(Object other) {
            boolean result = false;
            do {
                if (!super.equals(other)) {
                    break;
                }
                AdminDeviceType target = (AdminDeviceType) other;
                if (this.port != target.port) {
                    break;
                }
                result = true;
            } while (false);
            return result;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "[%s] admin = %d", this.getClass().getSimpleName(),
                        getPort());
        }

    }

    /**
     * Mutable boolean holder, so a Device can hand out its push flag and callers can toggle it in
     * place.
     */
    public static final class Flag {
        private boolean value = false;

        private Flag(boolean value) {
            this.value = value;
        }

        public static Flag of(boolean value) {
            return new Flag(value);
        }

        public void copyFrom(Flag flag) {
            this.value = flag.value;
        }

        public boolean isEnabled() {
            return this.value;
        }

        public void setEnabled(boolean value) {
            this.value = value;
        }
    }

    /**
     * Mutable holder for a service key; copyAs shares one instance between the old and new device.
     */
    public static final class Label {
        private String serviceKey = "";

        private Label(String serviceKey) {
            this.serviceKey = serviceKey;
        }

        public static Label of(String serviceKey) {
            return new Label(serviceKey);
        }

        public String getServiceKey() {
            return this.serviceKey;
        }

        public void setServiceKey(String serviceKey) {
            this.serviceKey = serviceKey;
        }
    }

    /**
     * User id and password, plus static helpers that salt and encrypt, or decrypt and unsalt, text
     * through CryptoUtil.
     */
    public static final class Account {
        private String id = "";
        private String password = "";

        private Account(String id, String password) {
            this.id = id;
            this.password = password;
        }

        public static Account of(String id, String password) {
            return new Account(id, password);
        }

        // Gives an empty string when encryption fails, so the plain text is never stored.
        public static String protect(Context context, String seed, String salt, String text) {
            // The salt is prepended before encryption; unprotect strips it again.
            String salted = salt + text;
            String result = "";
            try {
                result = CryptoUtil.encryptString(context, seed, salted);
            } catch (Exception ignored) {
                // NOP
            }
            return result;
        }

        /**
         * Reverse of protect: decrypts the text and removes the salt only when the plain text
         * starts with it. Any exception returns the input unchanged.
         */
        public static String unprotect(Context context, String seed, String salt, String text) {
            String result = text;
            try {
                result = CryptoUtil.decryptString(context, seed, result);
                if (result.startsWith(salt)) {
                    result = result.substring(salt.length());
                }
            } catch (Exception ignored) {
                result = text;
            }
            return result;
        }

        public String getUserId() {
            return id;
        }

        public void copyFrom(Account account) {
            this.id = account.id;
            this.password = account.password;
        }

        public void setUserId(String id) {
            this.id = id;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public boolean equals(Object other) {
            boolean result = false;
            do {
                if (!super.equals(other)) {
                    break;
                }
                Account target = (Account) other;
                if (0 != this.id.compareTo(target.id)) {
                    break;
                }
                if (0 != this.password.compareTo(target.password)) {
                    break;
                }
                result = true;
            } while (false);
            return result;
        }

        @Override
        public String toString() {
            // Leaves the password out of the text.
            return String.format("[%s] id = %s", this.getClass().getSimpleName(), this.id);
        }
    }

}
