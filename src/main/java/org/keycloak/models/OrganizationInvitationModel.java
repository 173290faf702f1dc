/*
 * Describes an invitation to an organization: who is invited, creation and expiry times in epoch
 * seconds, a link, and a status. Expiry is judged against Time.currentTime().
 */
package org.keycloak.models;

import org.keycloak.common.util.Time;

public interface OrganizationInvitationModel {

    enum InvitationStatus {
        PENDING,
        EXPIRED
    }

    String getId();

    String getOrganizationId();

    String getEmail();

    void setEmail(String email);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    int getCreatedAt();

    int getExpiresAt();

    void setExpiresAt(int expiresAt);

    String getInviteLink();

    void setInviteLink(String inviteLink);

    InvitationStatus getStatus();

    /**
     * The comparison is strictly greater, so the invitation still counts as unexpired during the
     * second equal to expiresAt.
     */
    default boolean isExpired() { return Time.currentTime() > getExpiresAt(); }
}
