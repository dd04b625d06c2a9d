/*
 * Wraps one target mobile number string, which starts null; toString prints it inside a brace
 * block and shows null when it is unset.
 */
package com.solnetro.interceptor.model.task;

public class TargetIdentifier {

    /**
     * Mobile Number of the targets
     */
    private String mobileNumber;

    public TargetIdentifier() {
        this.mobileNumber = null;
    }

    @Override
    public String toString() {
        return "{\n mobileNumber: " + mobileNumber + "\n}";
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
