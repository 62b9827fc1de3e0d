/*
 * Supplies the contact field kinds for accounts of type "com.google". Almost every kind comes
 * unchanged from the AccountType base builders. Phone and email are the exceptions: each is always
 * built by the base at version 2, and when the requested version is 3 or higher its type list and
 * field list are replaced. buildAllKinds runs every builder in a fixed order and calls
 * finishKinds(version) only after all kinds exist.
 */
package com.android.contacts.model;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputType;

import com.quararex.tt.R;

public class GoogleAccountType extends AccountType {
    public GoogleAccountType(String accountName) {
        // The account type string is fixed here, while the account name is whatever the caller
        // passes.
        this.accountType = "com.google";
        this.resPackage = null;
        this.accountName = accountName;
    }

    @Override
    protected void buildAllKinds(Context context, int version) {
        // Builders run in this order, so kinds are presumably registered in the same order.
        buildNameKind(context, version);
        buildNicknameKind(context, version);
        buildPhoneKind(context, version);
        buildEmailKind(context, version);
        buildPostalKind(context, version);
        buildImKind(context, version);
        buildOrganizationKind(context, version);
        buildNoteKind(context, version);
        buildWebsiteKind(context, version);
        buildEventKind(context, version);
        buildGroupKind(context, version);
        // finishKinds must come last so that it sees every kind added by the builders above.
        finishKinds(version);
    }

    @Override
    protected DataKind buildNameKind(Context context, int version) {
        return super.buildNameKind(context, version);
    }

    @Override
    protected DataKind buildNicknameKind(Context context, int version) {
        return super.buildNicknameKind(context, version);
    }

    @Override
    protected DataKind buildPhoneKind(Context context, int version) {
        // The base kind is always built at version 2, whatever version was asked for. For example,
        // version 1 or 2 returns that base kind unchanged, while version 3 keeps the base kind but
        // swaps in the type and field lists below.
        DataKind kind = super.buildPhoneKind(context, 2);
        if (version >= 3) {
            kind.typeColumn = Phone.TYPE;
            // A fresh list replaces the one set by the base builder, so the phone types are not
            // appended to types that are already there.
            kind.typeList = com.google.android.collect.Lists.newArrayList();
            kind.typeList.add(phoneType(Phone.TYPE_HOME));
            kind.typeList.add(phoneType(Phone.TYPE_MOBILE));
            kind.typeList.add(phoneType(Phone.TYPE_WORK));
            // Work fax, home fax, pager and custom are flagged special, while home, mobile, work
            // and other are not.
            kind.typeList.add(phoneType(Phone.TYPE_FAX_WORK).setSpecial(true));
            kind.typeList.add(phoneType(Phone.TYPE_FAX_HOME).setSpecial(true));
            kind.typeList.add(phoneType(Phone.TYPE_PAGER).setSpecial(true));
            kind.typeList.add(phoneType(Phone.TYPE_OTHER));
            // Only the custom type has a sub-column, so its free-text label is stored in
            // Phone.LABEL.
            kind.typeList.add(phoneType(Phone.TYPE_CUSTOM).setSpecial(true).setSubColumn
                    (Phone.LABEL));
            kind.fieldList = com.google.android.collect.Lists.newArrayList();
            // Phone editing is reduced to the single number field, with the phone input class.
            kind.fieldList.add(new FieldSpec(Phone.NUMBER, R.string.phoneLabelsGroup,
                    InputType.TYPE_CLASS_PHONE));
        }
        return kind;
    }

    @Override
    protected DataKind buildEmailKind(Context context, int version) {
        // This follows the same pattern as buildPhoneKind: the base kind is built at version 2,
        // and its lists are replaced only for version 3 or higher.
        DataKind kind = super.buildEmailKind(context, 2);
        if (version >= 3) {
            kind.typeColumn = Email.TYPE;
            kind.typeList = com.google.android.collect.Lists.newArrayList();
            kind.typeList.add(emailType(Email.TYPE_HOME));
            kind.typeList.add(emailType(Email.TYPE_WORK));
            kind.typeList.add(emailType(Email.TYPE_OTHER));
            kind.typeList.add(emailType(Email.TYPE_CUSTOM).setSpecial(true).setSubColumn(
                    Email.LABEL));
            kind.fieldList = com.google.android.collect.Lists.newArrayList();
            // The input flags are ORed, so the field is plain text with the email-address
            // variation.
            kind.fieldList.add(new FieldSpec(Email.DATA, R.string.emailLabelsGroup,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        }
        return kind;
    }

    @Override
    protected DataKind buildPostalKind(Context context, int version) {
        // This and the other overrides that only call super keep the base behaviour, with the
        // caller's version passed through unchanged.
        return super.buildPostalKind(context, version);
    }

    @Override
    protected DataKind buildImKind(Context context, int version) {
        return super.buildImKind(context, version);
    }

    @Override
    protected DataKind buildOrganizationKind(Context context, int version) {
        return super.buildOrganizationKind(context, version);
    }

    @Override
    protected DataKind buildNoteKind(Context context, int version) {
        return super.buildNoteKind(context, version);
    }

    @Override
    protected DataKind buildWebsiteKind(Context context, int version) {
        return super.buildWebsiteKind(context, version);
    }

    @Override
    protected DataKind buildEventKind(Context context, int version) {
        return super.buildEventKind(context, version);
    }
}
