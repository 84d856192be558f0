package it.welvavik.bd;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Utilizzato come wrapper tra hibernate e una colonna che contiene secondi, utilizzando un long per scrivere nel database, trasforma la lettura in una data. 
 * 
 */
public class DataInSecondiHibernate implements UserType {
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#assemble(java.io.Serializable, java.lang.Object)
	 */
	public Object assemble(Serializable memorizzato, Object proprietario) throws HibernateException {
		return memorizzato;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#deepCopy(java.lang.Object)
	 */
	public Object deepCopy(Object valore) throws HibernateException {
		return valore;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#disassemble(java.lang.Object)
	 */
	public Serializable disassemble(Object valore) throws HibernateException {
		return (Serializable) valore;
	}
	
	/**
	 * Indica se l'istanza è mutabile
	 * 
	 * @return sempre <code>false</code>
	 */
	public boolean isMutable() {
		// Returning false lets Hibernate skip copying; deepCopy hands back the same Date object,
		// so callers should not modify it.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#nullSafeGet(java.sql.ResultSet, java.lang.String[], java.lang.Object)
	 */
	@Deprecated
	public Object nullSafeGet(ResultSet risultati, String[] nomi, Object proprietario) throws HibernateException, SQLException {
		long salvato = risultati.getLong(nomi[0]);
		// getLong returns 0 for NULL, so wasNull is what tells a NULL column from the epoch.
		if (risultati.wasNull()) {
			return null;
		}
		// Seconds to milliseconds, e.g. 1700000000 becomes 1700000000000.
		return new Date(salvato * 1000L);
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#nullSafeSet(java.sql.PreparedStatement, java.lang.Object, int)
	 */
	@Deprecated
	public void nullSafeSet(PreparedStatement sql, Object valore, int indice) throws HibernateException, SQLException {
		if (valore == null) {
			sql.setNull(indice, TIPO_SQL[0]);
		} else {
			// Integer division drops milliseconds: 1500 ms is stored as 1 and reads back as 1000
			// ms.
			sql.setLong(indice, ((Date) valore).getTime() / 1000L);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#replace(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public Object replace(Object originale, Object bersaglio, Object proprietario) throws HibernateException {
		return originale;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#returnedClass()
	 */
	public Class returnedClass() {
		return Date.class;
	}

	private static final int[] TIPO_SQL = new int[] { Types.BIGINT };
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#sqlTypes()
	 */
	public int[] sqlTypes() {
		// Same type as TIPO_SQL, returned as a new array on each call.
		return new int[] { Types.BIGINT };
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#equals(java.lang.Object, java.lang.Object)
	 */
	public boolean equals(Object primo, Object secondo) throws HibernateException {
		if (primo == null) {
			if (secondo == null) {
				return true;
			}
			return false;
		} else {
			return primo.equals(secondo);
		}
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#hashCode(java.lang.Object)
	 */
	public int hashCode(Object valore) throws HibernateException {
		if (valore == null) {
			// Nulls share one fixed hash value, consistent with equals treating two nulls as
			// equal.
			return 14;
		} else {
			return valore.hashCode();
		}
	}
}
