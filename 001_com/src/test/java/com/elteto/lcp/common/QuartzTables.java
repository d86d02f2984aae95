/*
 * Prepares the Quartz JDBC job store tables by running the CREATE TABLE statements of the MySQL
 * InnoDB script bundled in the Quartz jar. Each statement is rewritten to CREATE TABLE IF NOT
 * EXISTS, so existing tables and their rows are kept, and every other statement in the script is
 * skipped.
 */
package com.elteto.lcp.common;

import java.io.InputStream;
import java.util.Scanner;

import org.springframework.jdbc.core.JdbcTemplate;

/** Creates the Quartz tables from the script in the Quartz jar when they are missing (no drops). */
class QuartzTables {

    private final JdbcTemplate jdbc;

    QuartzTables(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    void create() throws Exception {
        try (InputStream in = org.quartz.Scheduler.class.getResourceAsStream("/org/quartz/impl/jdbcjobstore/tables_mysql_innodb.sql");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";")) {
            while (scanner.hasNext()) {
                // Chunks split on semicolons can start with # comment lines; blanking those first
                // lets the prefix check see the statement keyword.
                String sql = scanner.next().replaceAll("(?m)^#.*$", "").trim();
                if (sql.toUpperCase().startsWith("CREATE TABLE")) {
                    jdbc.execute(sql.replaceFirst("(?i)CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
                }
            }
        }
    }
}
