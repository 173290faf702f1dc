/*
 * Maps one row of the ORG_INVITATION table to an invitation model, with every field getter and
 * setter going through a per-field read or write helper. Each helper hands the value to an
 * attached PersistentAttributeInterceptor when one is set, and otherwise uses the plain field.
 * Every write helper except the one for id first compares the new value with the current one and
 * records the attribute name in a field tracker that is created on first need; Hibernate reads
 * that tracker to learn which columns changed. The persistence context links its managed instances
 * through the entry, previous and next fields, and equality rests on id alone.
 */
package org.keycloak.models.jpa.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQueries;
import jakarta.persistence.NamedQuery;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.hibernate.bytecode.enhance.internal.bytebuddy.InlineDirtyCheckerEqualsHelper;
import org.hibernate.bytecode.enhance.internal.tracker.DirtyTracker;
import org.hibernate.bytecode.enhance.internal.tracker.NoopCollectionTracker;
import org.hibernate.bytecode.enhance.internal.tracker.SimpleFieldTracker;
import org.hibernate.bytecode.enhance.spi.CollectionTracker;
import org.hibernate.bytecode.enhance.spi.EnhancementInfo;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.ManagedEntity;
import org.hibernate.engine.spi.PersistentAttributeInterceptable;
import org.hibernate.engine.spi.PersistentAttributeInterceptor;
import org.hibernate.engine.spi.SelfDirtinessTracker;
import org.hibernate.internal.util.collections.ArrayHelper;
import org.keycloak.common.util.Time;
import org.keycloak.models.OrganizationInvitationModel;

@Entity
@Table(name = "ORG_INVITATION")
@NamedQueries({
        // Takes the organization id as :orgId and returns its invitations sorted by createdAt
        // descending, so the newest come first.
        @NamedQuery(name = "getByOrganization", query = "SELECT i FROM OrganizationInvitationEntity i WHERE i.organizationId = :orgId ORDER BY i.createdAt DESC")
})
@EnhancementInfo(
    includesAssociationManagement = false,
    includesDirtyChecking = true,
    version = "7.4.9.Final"
)
public class OrganizationInvitationEntity implements OrganizationInvitationModel, ManagedEntity, PersistentAttributeInterceptable, SelfDirtinessTracker {

    // The id is never passed to the change tracker by its write helper, so changing it never shows
    // up among the dirty attributes.
    @Id
    @Column(name = "ID", length = 36)
    String id;

    @Column(name = "ORGANIZATION_ID", length = 255, nullable = false)
    String organizationId;

    @Column(name = "EMAIL", nullable = false)
    String email;

    @Column(name = "FIRST_NAME")
    String firstName;

    @Column(name = "LAST_NAME")
    String lastName;

    // Stamped by the five-argument constructor from Time.currentTime(); the no-argument
    // constructor leaves it at 0.
    @Column(name = "CREATED_AT", nullable = false)
    int createdAt;

    // Neither constructor sets this, so it stays 0 until setExpiresAt is called.
    @Column(name = "EXPIRES_AT")
    int expiresAt;

    // The column holds at most 2048 characters.
    @Column(name = "INVITE_LINK", length = 2048)
    String inviteLink;

    // State added by Hibernate bytecode enhancement
    @Transient
    private transient EntityEntry $$_hibernate_entityEntryHolder;

    @Transient
    private transient ManagedEntity $$_hibernate_previousManagedEntity;

    @Transient
    private transient ManagedEntity $$_hibernate_nextManagedEntity;

    // Only stored and returned by its own accessor pair; nothing else in this class reads it.
    @Transient
    private transient boolean $$_hibernate_useTracker;

    @Transient
    private transient int $$_hibernate_instanceId;

    @Transient
    private transient PersistentAttributeInterceptor $$_hibernate_attributeInterceptor;

    // Stays null until the first tracked change or the first suspend call, so an entity that was
    // never changed carries no tracker.
    @Transient
    private transient DirtyTracker $$_hibernate_tracker;

    // Leaves every field at its Java default and records no change.
    public OrganizationInvitationEntity() {}

    // Assigns through the write helpers, so any argument that differs from the current default is
    // marked dirty. For example, passing null for firstName makes areEquals(null, null) true, and
    // "firstName" is not recorded. expiresAt and inviteLink stay unset.
    public OrganizationInvitationEntity(String id, String organizationId, String email, String firstName, String lastName) {
        this.$$_hibernate_write_id(id);
        this.$$_hibernate_write_organizationId(organizationId);
        this.$$_hibernate_write_email(email);
        this.$$_hibernate_write_firstName(firstName);
        this.$$_hibernate_write_lastName(lastName);
        this.$$_hibernate_write_createdAt(Time.currentTime());
    }

    @Override
    public String getId() { return this.$$_hibernate_read_id(); }

    public void setId(String id) { this.$$_hibernate_write_id(id); }

    @Override
    public String getOrganizationId() { return this.$$_hibernate_read_organizationId(); }

    public void setOrganizationId(String organizationId) { this.$$_hibernate_write_organizationId(organizationId); }

    @Override
    public String getEmail() { return this.$$_hibernate_read_email(); }

    @Override
    public void setEmail(String email) { this.$$_hibernate_write_email(email); }

    @Override
    public String getFirstName() { return this.$$_hibernate_read_firstName(); }

    @Override
    public void setFirstName(String firstName) { this.$$_hibernate_write_firstName(firstName); }

    @Override
    public String getLastName() { return this.$$_hibernate_read_lastName(); }

    @Override
    public void setLastName(String lastName) { this.$$_hibernate_write_lastName(lastName); }

    @Override
    public int getCreatedAt() { return this.$$_hibernate_read_createdAt(); }

    public void setCreatedAt(int createdAt) { this.$$_hibernate_write_createdAt(createdAt); }

    @Override
    public int getExpiresAt() { return this.$$_hibernate_read_expiresAt(); }

    @Override
    public void setExpiresAt(int expiresAt) { this.$$_hibernate_write_expiresAt(expiresAt); }

    @Override
    public String getInviteLink() { return this.$$_hibernate_read_inviteLink(); }

    @Override
    public void setInviteLink(String inviteLink) { this.$$_hibernate_write_inviteLink(inviteLink); }

    // isExpired() decides the result: when it returns true the status is EXPIRED, and in every
    // other case it is PENDING.
    @Override
    public InvitationStatus getStatus() {
        return isExpired() ? InvitationStatus.EXPIRED : InvitationStatus.PENDING;
    }

    // Only objects of exactly this runtime class can be equal, and the comparison is by id. Two
    // instances that both have a null id count as equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrganizationInvitationEntity that = (OrganizationInvitationEntity) o;
        return $$_hibernate_read_id() != null ? $$_hibernate_read_id().equals(that.$$_hibernate_read_id()) : that.$$_hibernate_read_id() == null;
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal objects hash alike; a null id hashes to 0.
        return $$_hibernate_read_id() != null ? $$_hibernate_read_id().hashCode() : 0;
    }

    public Object $$_hibernate_getEntityInstance() {
        return this;
    }

    public EntityEntry $$_hibernate_getEntityEntry() {
        return this.$$_hibernate_entityEntryHolder;
    }

    public void $$_hibernate_setEntityEntry(EntityEntry entityEntry) {
        this.$$_hibernate_entityEntryHolder = entityEntry;
    }

    public ManagedEntity $$_hibernate_getPreviousManagedEntity() {
        return this.$$_hibernate_previousManagedEntity;
    }

    public void $$_hibernate_setPreviousManagedEntity(ManagedEntity previous) {
        this.$$_hibernate_previousManagedEntity = previous;
    }

    public ManagedEntity $$_hibernate_getNextManagedEntity() {
        return this.$$_hibernate_nextManagedEntity;
    }

    public void $$_hibernate_setNextManagedEntity(ManagedEntity next) {
        this.$$_hibernate_nextManagedEntity = next;
    }

    public boolean $$_hibernate_useTracker() {
        return this.$$_hibernate_useTracker;
    }

    public void $$_hibernate_setUseTracker(boolean useTracker) {
        this.$$_hibernate_useTracker = useTracker;
    }

    public int $$_hibernate_getInstanceId() {
        return this.$$_hibernate_instanceId;
    }

    public void $$_hibernate_setInstanceId(int id) {
        this.$$_hibernate_instanceId = id;
    }

    // Sets the entry, both neighbour links and the instance id in one call, and returns the entry
    // that was held before the call.
    public EntityEntry $$_hibernate_setPersistenceInfo(EntityEntry entityEntry, ManagedEntity previous, ManagedEntity next, int instanceId) {
        EntityEntry prevEntry = this.$$_hibernate_entityEntryHolder;
        this.$$_hibernate_entityEntryHolder = entityEntry;
        this.$$_hibernate_previousManagedEntity = previous;
        this.$$_hibernate_nextManagedEntity = next;
        this.$$_hibernate_instanceId = instanceId;
        return prevEntry;
    }

    public PersistentAttributeInterceptor $$_hibernate_getInterceptor() {
        return this.$$_hibernate_attributeInterceptor;
    }

    public void $$_hibernate_setInterceptor(PersistentAttributeInterceptor interceptor) {
        this.$$_hibernate_attributeInterceptor = interceptor;
    }

    // Creates a SimpleFieldTracker on first use and then adds the attribute name to it.
    public void $$_hibernate_trackChange(String attributeName) {
        if (this.$$_hibernate_tracker == null) {
            this.$$_hibernate_tracker = new SimpleFieldTracker();
        }

        this.$$_hibernate_tracker.add(attributeName);
    }

    // Returns a shared empty array when no tracker exists, so callers never receive null.
    public String[] $$_hibernate_getDirtyAttributes() {
        return this.$$_hibernate_tracker == null ? ArrayHelper.EMPTY_STRING_ARRAY : this.$$_hibernate_tracker.get();
    }

    // Returns false both when there is no tracker and when the tracker exists but is empty.
    public boolean $$_hibernate_hasDirtyAttributes() {
        return this.$$_hibernate_tracker != null && !this.$$_hibernate_tracker.isEmpty();
    }

    // Empties the tracker but keeps the object, so the next change reuses it.
    public void $$_hibernate_clearDirtyAttributes() {
        if (this.$$_hibernate_tracker != null) {
            this.$$_hibernate_tracker.clear();
        }
    }

    // Creates the tracker if it is missing, so the suspend flag is recorded even before any
    // change.
    public void $$_hibernate_suspendDirtyTracking(boolean suspend) {
        if (this.$$_hibernate_tracker == null) {
            this.$$_hibernate_tracker = new SimpleFieldTracker();
        }

        this.$$_hibernate_tracker.suspend(suspend);
    }

    // The entity has no collection attributes, so the shared no-op tracker is returned.
    public CollectionTracker $$_hibernate_getCollectionTracker() {
        return NoopCollectionTracker.INSTANCE;
    }

    // With an interceptor attached, the value it returns (for example one it has just loaded) is
    // stored back into the field before being returned.
    public String $$_hibernate_read_id() {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.id = (String)this.$$_hibernate_getInterceptor().readObject(this, "id", this.id);
        }
        return this.id;
    }

    // Unlike the other write helpers, this one skips the equality check and trackChange.
    public void $$_hibernate_write_id(String id) {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.id = (String)this.$$_hibernate_getInterceptor().writeObject(this, "id", this.id, id);
        } else {
            this.id = id;
        }

    }

    public String $$_hibernate_read_organizationId() {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.organizationId = (String)this.$$_hibernate_getInterceptor().readObject(this, "organizationId", this.organizationId);
        }
        return this.organizationId;
    }

    // The check runs before the assignment, so it compares against the old value. For example, if
    // organizationId is "a", writing "a" records nothing, while writing "b" adds "organizationId"
    // to the tracker before the interceptor or plain assignment stores "b".
    public void $$_hibernate_write_organizationId(String organizationId) {
        if (!InlineDirtyCheckerEqualsHelper.areEquals(this, "organizationId", organizationId, this.organizationId)) {
            this.$$_hibernate_trackChange("organizationId");
        }

        if (this.$$_hibernate_getInterceptor() != null) {
            this.organizationId = (String)this.$$_hibernate_getInterceptor().writeObject(this, "organizationId", this.organizationId, organizationId);
        } else {
            this.organizationId = organizationId;
        }

    }

    public String $$_hibernate_read_email() {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.email = (String)this.$$_hibernate_getInterceptor().readObject(this, "email", this.email);
        }
        return this.email;
    }

    // Follows the same compare, track, then store order; setEmail goes through here.
    public void $$_hibernate_write_email(String email) {
        if (!InlineDirtyCheckerEqualsHelper.areEquals(this, "email", email, this.email)) {
            this.$$_hibernate_trackChange("email");
        }

        if (this.$$_hibernate_getInterceptor() != null) {
            this.email = (String)this.$$_hibernate_getInterceptor().writeObject(this, "email", this.email, email);
        } else {
            this.email = email;
        }

    }

    public String $$_hibernate_read_firstName() {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.firstName = (String)this.$$_hibernate_getInterceptor().readObject(this, "firstName", this.firstName);
        }
        return this.firstName;
    }

    // A null-to-null write is judged equal and not tracked; a null-to-"x" write is tracked.
    public void $$_hibernate_write_firstName(String firstName) {
        if (!InlineDirtyCheckerEqualsHelper.areEquals(this, "firstName", firstName, this.firstName)) {
            this.$$_hibernate_trackChange("firstName");
        }

        if (this.$$_hibernate_getInterceptor() != null) {
            this.firstName = (String)this.$$_hibernate_getInterceptor().writeObject(this, "firstName", this.firstName, firstName);
        } else {
            this.firstName = firstName;
        }

    }

    public String $$_hibernate_read_lastName() {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.lastName = (String)this.$$_hibernate_getInterceptor().readObject(this, "lastName", this.lastName);
        }
        return this.lastName;
    }

    // Same pattern as the other String fields: compare with the old value, record the name on a
    // difference, then store.
    public void $$_hibernate_write_lastName(String lastName) {
        if (!InlineDirtyCheckerEqualsHelper.areEquals(this, "lastName", lastName, this.lastName)) {
            this.$$_hibernate_trackChange("lastName");
        }

        if (this.$$_hibernate_getInterceptor() != null) {
            this.lastName = (String)this.$$_hibernate_getInterceptor().writeObject(this, "lastName", this.lastName, lastName);
        } else {
            this.lastName = lastName;
        }

    }

    // Uses readInt, so the value stays a primitive and no boxing or cast is needed.
    public int $$_hibernate_read_createdAt() {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.createdAt = this.$$_hibernate_getInterceptor().readInt(this, "createdAt", this.createdAt);
        }
        return this.createdAt;
    }

    // Compares the two ints with the int overload of areEquals. For example, if createdAt is 100,
    // writing 100 records nothing and writing 200 records "createdAt".
    public void $$_hibernate_write_createdAt(int createdAt) {
        if (!InlineDirtyCheckerEqualsHelper.areEquals(this, "createdAt", createdAt, this.createdAt)) {
            this.$$_hibernate_trackChange("createdAt");
        }

        if (this.$$_hibernate_getInterceptor() != null) {
            this.createdAt = this.$$_hibernate_getInterceptor().writeInt(this, "createdAt", this.createdAt, createdAt);
        } else {
            this.createdAt = createdAt;
        }

    }

    public int $$_hibernate_read_expiresAt() {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.expiresAt = this.$$_hibernate_getInterceptor().readInt(this, "expiresAt", this.expiresAt);
        }
        return this.expiresAt;
    }

    // Starting from the default 0, writing 0 is not tracked, so explicitly setting 0 on a new
    // instance leaves expiresAt clean.
    public void $$_hibernate_write_expiresAt(int expiresAt) {
        if (!InlineDirtyCheckerEqualsHelper.areEquals(this, "expiresAt", expiresAt, this.expiresAt)) {
            this.$$_hibernate_trackChange("expiresAt");
        }

        if (this.$$_hibernate_getInterceptor() != null) {
            this.expiresAt = this.$$_hibernate_getInterceptor().writeInt(this, "expiresAt", this.expiresAt, expiresAt);
        } else {
            this.expiresAt = expiresAt;
        }

    }

    public String $$_hibernate_read_inviteLink() {
        if (this.$$_hibernate_getInterceptor() != null) {
            this.inviteLink = (String)this.$$_hibernate_getInterceptor().readObject(this, "inviteLink", this.inviteLink);
        }
        return this.inviteLink;
    }

    // Writing the same link again leaves the tracker unchanged; any different value, including
    // null, records "inviteLink".
    public void $$_hibernate_write_inviteLink(String inviteLink) {
        if (!InlineDirtyCheckerEqualsHelper.areEquals(this, "inviteLink", inviteLink, this.inviteLink)) {
            this.$$_hibernate_trackChange("inviteLink");
        }

        if (this.$$_hibernate_getInterceptor() != null) {
            this.inviteLink = (String)this.$$_hibernate_getInterceptor().writeObject(this, "inviteLink", this.inviteLink, inviteLink);
        } else {
            this.inviteLink = inviteLink;
        }

    }
}
