/*
 * Maps an enum property onto one VARCHAR column holding the constant's name. Hibernate must call
 * setParameterValues first. It loads the enum class named by the "nomeEnum" mapping parameter into
 * classe, which nullSafeGet needs for Enum.valueOf and which returnedClass reports. nullSafeSet
 * writes name() or SQL NULL. Enum constants are treated as immutable, so the copy, cache and merge
 * hooks return their argument.
 */
package it.welvavik.bd;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.usertype.UserType;

public class EnumeraHibernate <E extends Enum<E>> implements UserType, ParameterizedType {
	
	/**
	 * Tipi sql
	 */
	private static final int[] TIPI_SQL = { Types.VARCHAR };
		
	/**
	 * Stays null until setParameterValues succeeds. Until then returnedClass gives null and
	 * reading a non-null column fails.
	 */
	private Class <E> classe = null;

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.ParameterizedType#setParameterValues(java.util.Properties)
	 */
	@SuppressWarnings ("unchecked")
	public void setParameterValues(Properties parametri) {
		// The property must hold a fully qualified class name that Class.forName can load from
		// this class's loader.
		String classeEnum = parametri.getProperty("nomeEnum");
		try {
			// asSubclass throws ClassCastException for a class that is not an Enum subclass. The
			// cast to Class<E> is unchecked because E is erased at run time.
			this.classe = (Class <E>) Class.forName(classeEnum).asSubclass(Enum.class);
		} catch (ClassNotFoundException nonTrovata) {
			// A missing class is rethrown as a HibernateException carrying the original cause, so
			// a wrong name surfaces when the mapping parameters are applied.
			throw new HibernateException("Enumerazione non trovata", nonTrovata);
		}
	}
	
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
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#equals(java.lang.Object, java.lang.Object)
	 */
	public boolean equals(Object x, Object y) throws HibernateException {
		if (x == y) {
			return true;
		}
		if (x == null || y == null) {
			return false;
		}
		return x.equals(y);
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#hashCode(java.lang.Object)
	 */
	public int hashCode(Object x) throws HibernateException {
		// Expects a non-null value; an enum constant's hash agrees with the identity-based equals
		// of constants.
		return x.hashCode();
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#isMutable()
	 */
	public boolean isMutable() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#nullSafeGet(java.sql.ResultSet, java.lang.String[], java.lang.Object)
	 */
	public Object nullSafeGet(ResultSet risultati, String[] nomiColonne,
			Object proprietario) throws HibernateException, SQLException {
		String nomeEnum = risultati.getString(nomiColonne[0]); 
		Enum <E> valore = null;
		// wasNull is checked after getString, as JDBC requires, so a NULL column yields null.
		if (!risultati.wasNull()) {
			// The match is exact: stored "ROSSO" needs a constant named ROSSO, and unknown text
			// makes valueOf throw IllegalArgumentException.
			valore = Enum.valueOf(this.classe, nomeEnum);
		}
		return valore;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#nullSafeSet(java.sql.PreparedStatement, java.lang.Object, int)
	 */
	public void nullSafeSet(PreparedStatement istruzioneSql, Object valore,
			int indice) throws HibernateException, SQLException {
		if (valore == null) {
			istruzioneSql.setNull(indice, Types.VARCHAR);
		} else {
			// The stored string is the constant name, which valueOf reads back.
			istruzioneSql.setString(indice, ((Enum<?>) valore).name());
		}
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#replace(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public Object replace(Object originale, Object destinazione,
			Object proprietario) throws HibernateException {
		return originale;
	}

	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#returnedClass()
	 */
	public Class <?> returnedClass() {
		// Reports the enum loaded in setParameterValues, so each mapping that uses this type
		// declares its own enum.
		return this.classe;
	}
	
	/* (non-Javadoc)
	 * @see org.hibernate.usertype.UserType#sqlTypes()
	 */
	public int[] sqlTypes() {
		return TIPI_SQL;
	}
}
