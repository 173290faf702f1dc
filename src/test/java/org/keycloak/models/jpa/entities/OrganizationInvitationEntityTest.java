/*
 * Exercises the invitation JPA entity against one in-memory H2 database that all tests share. The
 * tests cover persisting and reloading, the per-organization named query's ordering, updating a
 * managed instance, deriving status from expiry, id-based equality, dirty tracking, and rejecting
 * a missing email. The factory is opened once before all tests and closed after them. The database
 * is never cleared between tests, so each test uses its own ids and organization ids to avoid
 * seeing another test's rows.
 */
package org.keycloak.models.jpa.entities;

import java.util.List;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.keycloak.common.util.Time;
import org.keycloak.models.OrganizationInvitationModel.InvitationStatus;

import static org.junit.jupiter.api.Assertions.*;

class OrganizationInvitationEntityTest {

    static EntityManagerFactory emf;

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connections close, so
     * rows committed through one EntityManager remain visible to later ones.
     */
    @BeforeAll
    static void open() { emf = OrganizationInvitationExample.open("jdbc:h2:mem:invitations;DB_CLOSE_DELAY=-1"); }

    @AfterAll
    static void close() { emf.close(); }

    /**
     * Loads by primary key in a fresh EntityManager, so the result comes from the database rather
     * than the context that persisted it. JPA returns null for an absent id, which the last test
     * relies on.
     */
    static OrganizationInvitationEntity find(String id) {
        try (EntityManager em = emf.createEntityManager()) {
            return em.find(OrganizationInvitationEntity.class, id);
        }
    }

    static OrganizationInvitationEntity invitation(String id, String organizationId, int createdAt) {
        OrganizationInvitationEntity invitation = new OrganizationInvitationEntity(id, organizationId, id + "@example.com", null, null);
        invitation.setCreatedAt(createdAt);
        return invitation;
    }

    @Test
    void storesAndLoadsBack() {
        // No createdAt is set here, so the later range check expects the entity to stamp the
        // creation time itself, somewhere between before and the moment after loading.
        int before = Time.currentTime();
        OrganizationInvitationEntity invitation = new OrganizationInvitationEntity("store-1", "org-store", "alice@example.com", "Alice", "Smith");
        invitation.setExpiresAt(before + 3600);
        invitation.setInviteLink("https://example.com/invite");
        emf.runInTransaction(em -> em.persist(invitation));

        OrganizationInvitationEntity loaded = find("store-1");
        assertEquals("org-store", loaded.getOrganizationId());
        assertEquals("alice@example.com", loaded.getEmail());
        assertEquals("Alice", loaded.getFirstName());
        assertEquals("Smith", loaded.getLastName());
        assertTrue(loaded.getCreatedAt() >= before && loaded.getCreatedAt() <= Time.currentTime());
        assertEquals(before + 3600, loaded.getExpiresAt());
        assertEquals("https://example.com/invite", loaded.getInviteLink());
    }

    @Test
    void listsAnOrganizationsInvitationsNewestFirst() {
        // The rows are persisted out of time order and include one from another organization. The
        // assertion therefore checks both filtering and descending createdAt order: 300, 200, 100,
        // with org-other's row excluded.
        emf.runInTransaction(em -> {
            em.persist(invitation("list-old", "org-list", 100));
            em.persist(invitation("list-new", "org-list", 300));
            em.persist(invitation("list-mid", "org-list", 200));
            em.persist(invitation("list-other", "org-other", 400));
        });

        try (EntityManager em = emf.createEntityManager()) {
            List<String> ids = em.createNamedQuery("getByOrganization", OrganizationInvitationEntity.class)
                    .setParameter("orgId", "org-list").getResultList().stream().map(OrganizationInvitationEntity::getId).toList();
            assertEquals(List.of("list-new", "list-mid", "list-old"), ids);
        }
    }

    @Test
    void savesAChangeToALoadedInvitation() {
        emf.runInTransaction(em -> em.persist(invitation("change-1", "org-change", 100)));
        // The setter runs on a managed instance with no persist or merge call, so the change must
        // be flushed when runInTransaction commits.
        emf.runInTransaction(em -> em.find(OrganizationInvitationEntity.class, "change-1").setEmail("changed@example.com"));

        assertEquals("changed@example.com", find("change-1").getEmail());
    }

    @Test
    void statusIsPendingUntilExpiry() {
        // Status follows expiresAt relative to the current second. Offsets of 60 seconds on either
        // side keep the test away from the boundary where the two are equal.
        OrganizationInvitationEntity invitation = invitation("status-1", "org-status", 100);
        invitation.setExpiresAt(Time.currentTime() + 60);
        assertEquals(InvitationStatus.PENDING, invitation.getStatus());
        invitation.setExpiresAt(Time.currentTime() - 60);
        assertEquals(InvitationStatus.EXPIRED, invitation.getStatus());
    }

    @Test
    void comparesById() {
        OrganizationInvitationEntity invitation = invitation("same", "org-a", 100);
        // The instances share an id but differ in organization and createdAt, so equals and
        // hashCode must depend on the id alone.
        OrganizationInvitationEntity sameId = invitation("same", "org-b", 200);
        assertEquals(invitation, sameId);
        assertEquals(invitation.hashCode(), sameId.hashCode());
        assertNotEquals(invitation, invitation("other", "org-a", 100));
    }

    @Test
    void tracksOnlyRealChanges() {
        OrganizationInvitationEntity invitation = new OrganizationInvitationEntity();
        assertArrayEquals(new String[0], invitation.$$_hibernate_getDirtyAttributes());

        // The id is left out of dirty tracking, so setting it leaves the entity clean.
        invitation.setId("tracked-1");
        assertFalse(invitation.$$_hibernate_hasDirtyAttributes());

        invitation.setEmail("alice@example.com");
        invitation.setCreatedAt(100);
        // The names are sorted because the order in which the attributes are reported is not part
        // of the contract.
        assertEquals(List.of("createdAt", "email"), List.of(invitation.$$_hibernate_getDirtyAttributes()).stream().sorted().toList());

        invitation.$$_hibernate_clearDirtyAttributes();
        assertFalse(invitation.$$_hibernate_hasDirtyAttributes());
        assertArrayEquals(new String[0], invitation.$$_hibernate_getDirtyAttributes());

        // The same values are written again after clearing and must not mark the entity dirty, so
        // tracking compares values rather than counting setter calls.
        invitation.setEmail("alice@example.com");
        invitation.setCreatedAt(100);
        assertFalse(invitation.$$_hibernate_hasDirtyAttributes());
    }

    @Test
    void invitationWithoutEmailIsNotStored() {
        // A null email makes the transaction fail, and it rolls back, so the later lookup by id
        // finds nothing.
        assertThrows(PersistenceException.class, () -> emf.runInTransaction(em -> em.persist(new OrganizationInvitationEntity("no-email", "org-error", null, null, null))));
        assertNull(find("no-email"));
    }
}
