/*
 * Command-line example that stores one invitation per given email for an organization in a
 * file-based H2 database, then prints all of that organization's invitations. open() builds a
 * factory from the "invitations" persistence unit and uses hbm2ddl update to create or alter
 * tables to match the entities. The tests reuse open().
 */
package org.keycloak.models.jpa.entities;

import java.util.Map;
import java.util.UUID;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import org.keycloak.common.util.Time;

public class OrganizationInvitationExample {

    static EntityManagerFactory open(String url) {
        return Persistence.createEntityManagerFactory("invitations",
                Map.of("jakarta.persistence.jdbc.url", url, "hibernate.hbm2ddl.auto", "update"));
    }

    public static void main(String[] args) {
        // args[1] may carry a leading minus, so a negative value produces invitations that are
        // already expired. At least one email must follow.
        if (args.length < 3 || !args[1].matches("-?\\d+")) {
            System.err.println("usage: <organizationId> <expiresInSeconds> <email> [<email>...]");
            System.exit(1);
        }
        try (EntityManagerFactory emf = open("jdbc:h2:./target/invitations"); EntityManager em = emf.createEntityManager()) {
            em.getTransaction().begin();
            for (int i = 2; i < args.length; i++) {
                OrganizationInvitationEntity invitation = new OrganizationInvitationEntity(UUID.randomUUID().toString(), args[0], args[i], null, null);
                invitation.setExpiresAt(Time.currentTime() + Integer.parseInt(args[1]));
                em.persist(invitation);
            }
            em.getTransaction().commit();
            // The query runs after the commit, so the listing includes the new rows and any
            // earlier ones kept in the database file.
            em.createNamedQuery("getByOrganization", OrganizationInvitationEntity.class).setParameter("orgId", args[0]).getResultList()
                    .forEach(i -> System.out.println(i.getId() + " " + i.getEmail() + " " + i.getCreatedAt() + " " + i.getExpiresAt() + " " + i.getStatus()));
        }
    }
}
