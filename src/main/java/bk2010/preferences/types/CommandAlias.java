/*
 * Replaces a case-insensitive alias token in an argument array with a fixed list of tokens plus
 * the parameters that follow it. A caller tests a position with fits and, only if it fits, calls
 * expand. expand returns how many input tokens it used, so the scan can skip them. main runs
 * sample arrays through this loop and prints the results.
 */
package bk2010.preferences.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CommandAlias {
	public final String name;
	public final int minParams,maxParams;
	String[] expanded;
	
	public CommandAlias(String name,int minParams,int maxParams,String expanded[])
	{
		this.name=name;
		this.minParams=minParams;
		this.maxParams=maxParams;
		this.expanded=expanded;
	}
	
	/**
	 * True when args[position] is the alias and at least minParams tokens follow, none of which
	 * starts with '-'. With minParams 1, {"a","-test"} at 1 fails because 1 >= 2-1.
	 */
	public boolean fits(String args[],int position)
	{
		if (	args==null ||
				position<0 ||
				position>=(args.length-this.minParams) )
			return false;
		if (!args[position].equalsIgnoreCase(this.name))
			return false;
		if (maxParams==0)
			return true;
		for (int i=0;i<minParams;i++)
		{
			int ppos=i+position+1;
			if (args[ppos].charAt(0)=='-')
				return false;
		}
		return true;
	}
	
	/**
	 * Does not recheck the dash rule for required parameters, so call fits first. Appends the
	 * expansion, then copies following tokens until it reaches maxParams, the end or a '-' token.
	 * The result counts the alias: {"a","-test","c"} at 1 adds "c", hits the end and returns 2.
	 */
	public int expand(String args[],int position,List<String> target)
	{
		if (	args==null ||
				position<0 ||
				position>=(args.length-this.minParams) )
			return 0;
		if (!args[position].equalsIgnoreCase(this.name))
			return 0;
		for (String str:this.expanded)
			target.add(str);
		if (maxParams==0)
			return 1;
		int argc;
		for (argc=1;argc<=maxParams;argc++)
		{
			int ppos=position+argc;
			if (	ppos>=args.length ||
					args[ppos].charAt(0)=='-')
				return argc;
			target.add(args[ppos]);
		}
		return argc;
	}
	
	static void testExpand(CommandAlias alias,String[] test)
	{
		LinkedList<String> target=new LinkedList<String>();
		System.out.printf("\nTesting string %s\n",Arrays.deepToString(test));
		for (int i=0;i<test.length;i++)
		{
			if (!alias.fits(test,i))
				target.add(test[i]);
			else
			{
				System.out.printf("Fits at position %d\n",i);
				// Subtracting one leaves the loop's i++ to step past the last consumed token.
				i+=alias.expand(test,i,target)-1;
			}
		}
		System.out.printf("Result: %s\n",target.toString());
	}
	
	public static void main(String[] args)
	{
		String[] exp={"-expanded","P","Q"};
		String[] nmtest={"a","b","c"};
		String[] exptest={"a","-test","c"};
		String[] mintest={"a","-test"};
		String[] maxtest={"a","-test","c","d","e","f"};
		String[] dbltest={"a","-test","c","-test","d","e","f"};
		CommandAlias alias=new CommandAlias("-test",1,2,exp);
		testExpand(alias,nmtest);
		testExpand(alias,exptest);
		testExpand(alias,mintest);
		testExpand(alias,maxtest);
		testExpand(alias,dbltest);
	}
}
